/*
 * Runnable that destroys the connector's process when run, skipping processes that already exited.
 */
package com.jetbrains.rdserver.terminal

internal class BackendTerminalRunnerCreateTtyConnectorCloseClosure(private val outer: BackendTerminalRunnerTtyConnector) : Runnable {
    override fun run() {
        if (outer.process.isAlive) {
            LOG.info("")
            outer.process.destroy()
        }
    }
}
