// Stand-in for the terminal plug-in's runner: starts a process and connects the terminal to it.
package org.jetbrains.plugins.terminal

import com.intellij.openapi.project.Project
import com.jediterm.terminal.TtyConnector

abstract class AbstractTerminalRunner<T : Process>(protected val project: Project) {
  abstract fun createProcess(): T

  abstract fun createTtyConnector(process: T): TtyConnector

  /** What the IDE's terminal does to open a session. */
  fun start(): TtyConnector = createTtyConnector(createProcess())
}

/** Stand-in for the terminal plug-in's runner factory. */
abstract class DefaultTerminalRunnerFactory {
  abstract fun create(project: Project): AbstractTerminalRunner<*>
}
