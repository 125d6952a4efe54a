/*
 * Gathers this process's pid and, for each project, its name, path and three links into an object
 * that Gson turns into JSON.
 */
package com.jetbrains.rdserver.unattendedHost

import com.google.gson.Gson
import com.intellij.openapi.project.Project
import com.jetbrains.rdserver.k.w

object UnattendedStatusUtil {
  fun getStatus(projects: Array<Project>) = UnattendedHostStatus(ProcessHandle.current().pid(), projects.map {
    // Creates and registers an empty holder on first access, so the http and gateway links are
    // null for a project that never got any.
    val links = w.P.V(it)
    UnattendedProjectStatus(it.name, it.basePath, it.remoteDevDirectLink(), links.httpLink, links.gatewayLink)
  })
}

class UnattendedHostStatus(val appPid: Long, val projects: List<UnattendedProjectStatus>?) {
  fun toJson(): String = Gson().toJson(this)
}

class UnattendedProjectStatus(
  val projectName: String,
  val projectPath: String,
  val joinLink: String?,
  val httpLink: String?,
  val gatewayLink: String?,
  var dateLastOpened: Long? = null
)
