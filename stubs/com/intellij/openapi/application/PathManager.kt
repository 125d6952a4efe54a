// Stand-in for the IDE's PathManager: the IDE's home is the folder the launcher runs in.
package com.intellij.openapi.application

object PathManager {
  /**
   * Unlike the IDE, which finds its install folder, this answers user.dir.
   */
  @JvmStatic
  fun getHomePath(): String = System.getProperty("user.dir")
}
