// Stand-in for JediTerm's TtyConnector: the terminal's link to a process.
package com.jediterm.terminal

/**
 * JediTerm's interface also declares isConnected, waitFor and getName; this stub omits them.
 */
interface TtyConnector {
  fun read(buf: CharArray, offset: Int, length: Int): Int

  fun write(string: String)

  fun close()
}
