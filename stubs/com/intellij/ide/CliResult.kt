// Stand-in for the IDE's CliResult: the code and message a command answers with.
package com.intellij.ide

class CliResult(val returnCode: Int, val message: String?) {
  companion object {
    @JvmField
    val OK = CliResult(0, null)
  }
}
