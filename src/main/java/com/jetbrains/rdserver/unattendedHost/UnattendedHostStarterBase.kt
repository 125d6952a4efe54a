/*
 * Shared helpers for command-line starters: printing usage with a failed result, finding the
 * default ssh host and user, and printing the links with any warnings. OptionWithError pairs an
 * option's value with an optional warning.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.diagnostic.Logger
import java.net.InetAddress
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future
import org.apache.commons.cli.HelpFormatter
import org.apache.commons.cli.Options

abstract class UnattendedHostStarterBase : ApplicationStarter {
  protected val logger: Logger = Logger.getInstance(javaClass)

  protected fun printHelpAndExitWithError(message: String, options: Options): Future<CliResult> {
    println(message)
    HelpFormatter().printHelp(getCommandName() + " <project path>", options)
    // The returned future is already complete with code 1, so callers get the failure without
    // waiting.
    return CompletableFuture.completedFuture(CliResult(1, message))
  }

  /**
   * Throws UnknownHostException when the local host name cannot be resolved.
   */
  protected fun getSshHostAddress(): String = InetAddress.getLocalHost().hostName

  protected fun getUserName(): String = System.getProperty("user.name") ?: throw IllegalStateException("user.name is not set")

  protected fun prettyPrintLinks(joinLink: String, httpLink: String, gatewayLink: String, errors: List<String>) {
    println("Join link: $joinLink")
    println("Http link: $httpLink")
    println("Gateway link: $gatewayLink")
    errors.forEach { println("Warning: $it") }
  }
}

class OptionWithError(val value: String, val error: String? = null)
