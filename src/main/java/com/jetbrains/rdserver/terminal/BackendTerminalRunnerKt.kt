/*
 * Shared logger, categorized under BackendTerminalRunner, used by the terminal's close closure.
 */
@file:JvmName("BackendTerminalRunnerKt")

package com.jetbrains.rdserver.terminal

import com.intellij.openapi.diagnostic.Logger

val LOG: Logger = Logger.getInstance(BackendTerminalRunner::class.java)
