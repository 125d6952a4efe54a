// Stand-in for the IDE's path helpers.
package com.intellij.util.io

import java.nio.file.Files
import java.nio.file.Path

/** Creates the parent folders and the file; FileAlreadyExistsException when it exists. */
fun Path.createFile(): Path {
  parent?.let { Files.createDirectories(it) }
  return Files.createFile(this)
}

fun Path.write(text: String): Path = Files.writeString(this, text)
