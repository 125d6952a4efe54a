/*
 * Opens a temporary folder as a project, starts a terminal through the runner factory, and checks
 * the output of two shell lines. It then checks that closing the connector ends the shell within
 * ten seconds.
 */
package com.jetbrains.rdserver.terminal

import com.intellij.openapi.project.ProjectManager
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

class BackendTerminalRunnerTest {
  @Test
  @Timeout(30)
  fun `runs shell lines in the project folder and ends the shell on close`(@TempDir folder: Path) {
    val projectManager = ProjectManager.getInstance()
    val project = projectManager.loadAndOpenProject(folder.toString())!!
    val connector = BackendTerminalRunnerFactory().create(project).start() as BackendTtyConnector
    connector.write("echo hello\npwd\n")
    val output = StringBuilder()
    val buffer = CharArray(256)
    // For "hello\n<path>\n", lines() gives three items, the last one empty. The loop therefore
    // stops as soon as both lines have ended.
    while (output.lines().size < 3) output.appendRange(buffer, 0, connector.read(buffer, 0, buffer.size))
    assertEquals(listOf("hello", project.basePath), output.lines().take(2))

    connector.close()
    assertTrue(connector.process.waitFor(10, TimeUnit.SECONDS))
    projectManager.closeAndDispose(project)
  }
}
