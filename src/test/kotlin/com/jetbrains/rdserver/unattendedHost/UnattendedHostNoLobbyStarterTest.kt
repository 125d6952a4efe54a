/*
 * Drives UnattendedHostNoLobbyStarter through its command-line entry point. A good run must write
 * a JSON status file with the project path, a gateway link carrying the ssh options and a join
 * link that accepts connections. Closing the project must leave only the recent status. Bad
 * command lines must fail with code 1 or a known message.
 */
package com.jetbrains.rdserver.unattendedHost

import com.google.gson.JsonParser
import com.intellij.openapi.project.ProjectManager
import java.net.Socket
import java.net.URI
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

class UnattendedHostNoLobbyStarterTest {
  private val projectManager = ProjectManager.getInstance()
  private val starter = UnattendedHostNoLobbyStarter()

  @TempDir
  lateinit var folder: Path

  /**
   * get() waits for the starter's future, and null is passed as the current directory.
   */
  private fun run(vararg args: String) = starter.processExternalCommandLineAsync(listOf(starter.getCommandName(), *args), null).get()

  @AfterEach
  fun closeProjects() = projectManager.openProjects.forEach(projectManager::closeAndDispose)

  @Test
  fun `starts the host, prints the links and keeps the status files`() {
    // Pointing user.home at the temporary folder puts the status files inside it.
    System.setProperty("user.home", folder.toString())
    val project = projectManager.loadAndOpenProject(folder.toString())!!
    val result = run(project.basePath, "--ssh-link-host", "build-box", "--ssh-link-user", "alice", "--ssh-link-port", "2222")
    assertEquals(0, result.returnCode)

    val pid = ProcessHandle.current().pid().toString()
    val active = folder.resolve(".cache/JetBrains/RemoteDev/active/$pid")
    val status = JsonParser.parseString(Files.readString(active)).asJsonObject["projects"].asJsonArray[0].asJsonObject
    assertEquals(project.basePath, status["projectPath"].asString)
    assertTrue(status["gatewayLink"].asString.endsWith("host=build-box&port=2222&user=alice"))
    val joinLink = URI(status["joinLink"].asString)
    // Connecting proves that the direct address is listening; the socket is closed at once.
    Socket(joinLink.host, joinLink.port).close()

    projectManager.closeAndDispose(project)
    // Closing the project must delete the active status file.
    assertFalse(Files.exists(active))
    assertTrue(Files.exists(folder.resolve(".cache/JetBrains/RemoteDev/recent/$pid")))
  }

  @Test
  fun `rejects bad command lines`() {
    val path = folder.toString()
    // The folder is not open as a project yet, so this run reports that no projects are open.
    assertEquals("No open projects", run(path).message)
    projectManager.loadAndOpenProject(path)
    assertEquals(1, run(path, "--help").returnCode)
    assertEquals(1, run(path, "--bogus").returnCode)
    assertEquals("Project path is not specified", assertThrows<IllegalStateException> { run() }.message)
    assertEquals("Too many arguments", assertThrows<IllegalStateException> { run(path, path) }.message)
    assertEquals(1, run(folder.resolve("missing").toString()).returnCode)
  }
}
