/*
 * Opens a folder as a project and binds a listening socket for it. The socket's host and port are
 * kept as that project's direct address until the project's lifetime ends. remoteDevDirectLink
 * builds a tcp link from that address only after setDirectMode has been called. It gives null
 * before then, or for a project with no address.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.jetbrains.rd.platform.util.lifetime
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.ConcurrentHashMap

class ProjectDirectAddress(val project: Project, val address: Pair<String, Int>)

object UnattendedHostManager {
  internal val directAddresses = ConcurrentHashMap<Project, Pair<String, Int>>()

  var isDirectMode = false
    private set

  fun getInstance() = this

  fun setDirectMode() {
    isDirectMode = true
  }

  /** Opens the folder as a project and listens on its direct address until the project closes. */
  fun openProjectAndGetDirectAddress(path: String, address: InetAddress?, port: Int?): ProjectDirectAddress {
    val project = ProjectManager.getInstance().loadAndOpenProject(path) ?: error("Cannot open $path as a project")
    // Port 0 asks for any free port, and a null address listens on loopback only.
    val socket = ServerSocket(port ?: 0, 50, address ?: InetAddress.getLoopbackAddress())
    // localPort gives the port actually bound, so a requested 0 becomes a real port number.
    val directAddress = socket.inetAddress.hostAddress to socket.localPort
    directAddresses[project] = directAddress
    project.lifetime.onTerminationIfAlive {
      directAddresses.remove(project)
      socket.close()
    }
    return ProjectDirectAddress(project, directAddress)
  }
}

fun Project.remoteDevDirectLink(): String? = if (!UnattendedHostManager.isDirectMode) null
  else UnattendedHostManager.directAddresses[this]?.let { "tcp://${it.first}:${it.second}" }
