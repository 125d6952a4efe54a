// Stand-in for the IDE's project model: a folder opened as a project, and the manager that opens and closes them.
package com.intellij.openapi.project

import com.jetbrains.rd.platform.util.Lifetime
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class Project internal constructor(val basePath: String) {
  val name: String get() = File(basePath).name
  /**
   * Fixed false here, while the IDE's default project answers true.
   */
  val isDefault = false
  internal val projectLifetime = Lifetime()
}

class ProjectManager private constructor() {
  private val projects = CopyOnWriteArrayList<Project>()
  val openProjects: Array<Project> get() = projects.toTypedArray()

  /** Opens the folder as a project, or answers the open one for it; null when it is no folder. */
  @Synchronized
  fun loadAndOpenProject(path: String): Project? {
    val folder = File(path).canonicalFile
    if (!folder.isDirectory) return null
    return projects.find { it.basePath == folder.path } ?: Project(folder.path).also { projects.add(it) }
  }

  /** Closes the project and ends its lifetime. */
  fun closeAndDispose(project: Project) {
    projects.remove(project)
    project.projectLifetime.terminate()
  }

  companion object {
    private val instance = ProjectManager()

    @JvmStatic
    fun getInstance() = instance
  }
}
