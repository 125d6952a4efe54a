// Stand-in for the IDE's part: opens the project, runs the command that the command line names, then opens a
// backend terminal on the project, with its scroll value synced to a following client, for standard input.
package com.intellij.idea

import com.intellij.openapi.application.ApplicationStarter
import com.intellij.openapi.project.ProjectManager
import com.jetbrains.codeWithMe.model.RdTerminalSession
import com.jetbrains.rdserver.followMe.FollowMeManager
import com.jetbrains.rdserver.terminal.BackendTerminalHost
import com.jetbrains.rdserver.terminal.BackendTerminalRunnerFactory
import com.jetbrains.rdserver.unattendedHost.UnattendedHostNoLobbyStarter
import java.io.Reader
import java.util.concurrent.CountDownLatch
import javax.swing.DefaultBoundedRangeModel
import kotlin.concurrent.thread
import kotlin.system.exitProcess

private const val END_OF_OUTPUT = "-- end of terminal output --"

/**
 * Unlike the IDE's own launcher, which boots the full application, this one knows only the
 * no-lobby starter.
 */
fun main(args: Array<String>) {
  val starters = listOf<ApplicationStarter>(UnattendedHostNoLobbyStarter())
  val commandLine = args.toMutableList()
  if (commandLine.firstOrNull() == UnattendedHostNoLobbyStarter.cliPrefix) commandLine[0] = UnattendedHostNoLobbyStarter.commandName
  val projectManager = ProjectManager.getInstance()
  commandLine.getOrNull(1)?.let(projectManager::loadAndOpenProject)
  val starter = starters.find { it.getCommandName() == commandLine.firstOrNull() }
                ?: exit(1, "Usage: ${UnattendedHostNoLobbyStarter.cliPrefix} <project path> [options]")
  val result = starter.processExternalCommandLineAsync(commandLine, System.getProperty("user.dir")).get()
  if (result.returnCode != 0) exit(result.returnCode, result.message)

  val project = projectManager.openProjects.first()
  val connector = BackendTerminalRunnerFactory().create(project).start()
  val scrollModel = DefaultBoundedRangeModel(0, 0, 0, Int.MAX_VALUE)
  val session = RdTerminalSession()
  val followMeManager = FollowMeManager()
  val host = BackendTerminalHost("client", followMeManager)
  followMeManager.setClientFollowingHost(host.clientId, true)
  host.syncTerminalScrolling(session, scrollModel)

  val outputEnded = CountDownLatch(1)
  thread {
    val output = object : Reader() {
      override fun read(cbuf: CharArray, off: Int, len: Int) = connector.read(cbuf, off, len)
      override fun close() {}
    }
    output.buffered().lineSequence().takeWhile { it != END_OF_OUTPUT }.forEach {
      println(it)
      scrollModel.value++
    }
    outputEnded.countDown()
  }
  generateSequence(::readLine).forEach { connector.write(it + "\n") }
  connector.write("echo '$END_OF_OUTPUT'\n")
  outputEnded.await()
  connector.close()
  println("Client scroll: ${session.scroll.value}")
  projectManager.closeAndDispose(project)
}

private fun exit(code: Int, message: String?): Nothing {
  message?.let(System.err::println)
  exitProcess(code)
}
