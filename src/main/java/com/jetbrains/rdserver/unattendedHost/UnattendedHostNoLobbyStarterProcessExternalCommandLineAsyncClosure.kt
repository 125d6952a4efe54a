/*
 * Deletes the given status file when invoked, and does nothing if the file is already gone.
 */
package com.jetbrains.rdserver.unattendedHost

import java.nio.file.Files
import java.nio.file.Path

internal class UnattendedHostNoLobbyStarterProcessExternalCommandLineAsyncClosure(private val statusFile: Path) : () -> Unit {
  override fun invoke() {
    Files.deleteIfExists(statusFile)
  }
}
