/*
 * Starts the shell named by the SHELL environment variable, falling back to /bin/sh, and wraps the
 * process in a connector whose close goes through a separate closure class.
 */
package com.jetbrains.rdserver.terminal

import com.intellij.openapi.project.Project
import com.jediterm.terminal.TtyConnector
import java.io.File
import org.jetbrains.plugins.terminal.AbstractTerminalRunner

/** Runs the user's shell in the project's folder. */
class BackendTerminalRunner(project: Project) : AbstractTerminalRunner<Process>(project) {
  /**
   * Error output is merged into the stream the connector reads, so the terminal shows both
   * streams, and the shell runs in the project's base folder.
   */
  override fun createProcess(): Process =
    ProcessBuilder(System.getenv("SHELL") ?: "/bin/sh").directory(File(project.basePath)).redirectErrorStream(true).start()

  override fun createTtyConnector(process: Process): TtyConnector = BackendTerminalRunnerTtyConnector(process)
}

internal class BackendTerminalRunnerTtyConnector(process: Process) : BackendTtyConnector(process) {
  override fun close() = BackendTerminalRunnerCreateTtyConnectorCloseClosure(this).run()
}
