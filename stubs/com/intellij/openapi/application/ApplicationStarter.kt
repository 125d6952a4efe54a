// Stand-in for the IDE's ApplicationStarter: a command that the IDE runs by its name.
package com.intellij.openapi.application

import com.intellij.ide.CliResult
import java.util.concurrent.Future

interface ApplicationStarter {
  fun getCommandName(): String

  fun processExternalCommandLineAsync(args: List<String>, currentDirectory: String?): Future<CliResult>
}
