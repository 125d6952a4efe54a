/*
 * Plugs the backend runner into the default terminal runner factory.
 */
package com.jetbrains.rdserver.terminal

import com.intellij.openapi.project.Project
import org.jetbrains.plugins.terminal.AbstractTerminalRunner
import org.jetbrains.plugins.terminal.DefaultTerminalRunnerFactory

class BackendTerminalRunnerFactory : DefaultTerminalRunnerFactory() {
    override fun create(project: Project): AbstractTerminalRunner<*> {
        // Each call builds a new runner bound to the given project.
        return BackendTerminalRunner(project)
    }
}
