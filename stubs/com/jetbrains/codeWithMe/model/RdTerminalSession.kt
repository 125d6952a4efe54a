// Stand-in for the model library's terminal session, as the client sees it.
package com.jetbrains.codeWithMe.model

class RdTerminalSession {
  val scroll = RdProperty(0)
}

class RdProperty<T>(var value: T) {
  fun set(value: T) {
    this.value = value
  }
}
