package com.jetbrains.rdserver.k

import com.intellij.openapi.project.Project
import com.jetbrains.rd.platform.util.lifetime
import java.util.concurrent.ConcurrentHashMap

/** The http and gateway links given for a project, kept until the project closes. */
class w {
  var httpLink: String? = null
    private set
  var gatewayLink: String? = null
    private set

  fun V(httpLink: String, gatewayLink: String) {
    this.httpLink = httpLink
    this.gatewayLink = gatewayLink
  }

  companion object P {
    private val holders = ConcurrentHashMap<Project, w>()

    /**
     * One holder per project, made on first use; closing the project drops it, so later calls
     * start again with null links.
     */
    fun V(project: Project): w = holders.getOrPut(project) {
      project.lifetime.onTerminationIfAlive { holders.remove(project) }
      w()
    }
  }
}
