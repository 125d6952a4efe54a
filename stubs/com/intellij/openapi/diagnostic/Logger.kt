// Stand-in for the IDE's Logger: writes to standard error.
package com.intellij.openapi.diagnostic

class Logger private constructor(private val category: String) {
  fun info(message: String) = log("INFO", message, null)

  fun warn(message: String, t: Throwable? = null) = log("WARN", message, t)

  fun error(message: String, t: Throwable) = log("ERROR", message, t)

  fun error(t: Throwable) = log("ERROR", t.toString(), t)

  private fun log(level: String, message: String, t: Throwable?) {
    System.err.println("$level - $category - $message")
    t?.printStackTrace()
  }

  companion object {
    /**
     * Uses the bare class name as the category, whereas the IDE's Logger prefixes it with "#".
     */
    @JvmStatic
    fun getInstance(cl: Class<*>) = Logger(cl.name)
  }
}
