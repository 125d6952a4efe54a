package com.jetbrains.rdserver.terminal

import com.jediterm.terminal.TtyConnector

/** Connects the terminal to a process: reads its output and writes its input. */
abstract class BackendTtyConnector(val process: Process) : TtyConnector {
  /**
   * Kept across reads so bytes this reader has buffered are not dropped between calls.
   */
  private val output = process.inputStream.reader()

  override fun read(buf: CharArray, offset: Int, length: Int): Int = output.read(buf, offset, length)

  /**
   * Flushed at once so the shell gets the input.
   */
  override fun write(string: String) = process.outputStream.run {
    write(string.toByteArray())
    flush()
  }

  companion object {
    @JvmField
    var connectors: Array<BackendTtyConnector>? = null
  }
}
