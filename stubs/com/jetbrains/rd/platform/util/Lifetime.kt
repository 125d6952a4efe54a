// Stand-in for rd's lifetimes: a project's lifetime runs its termination actions once, when the project closes.
package com.jetbrains.rd.platform.util

import com.intellij.openapi.project.Project

val Project.lifetime: Lifetime get() = projectLifetime

class Lifetime {
  private var actions: MutableList<() -> Unit>? = ArrayList()

  @Synchronized
  fun onTerminationIfAlive(action: () -> Unit): Boolean = actions?.add(action) ?: false

  fun terminate() {
    val toRun = synchronized(this) { actions.also { actions = null } } ?: return
    toRun.asReversed().forEach { it() }
  }
}
