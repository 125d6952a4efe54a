package com.jetbrains.rdserver.unattendedHost

import com.intellij.ide.CliResult
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.project.ProjectManager
import com.intellij.remoteDev.util.RemoteDevProtocolUtil
import com.intellij.remoteDev.util.SshLinkConnectionDetails
import com.intellij.util.io.createFile
import com.intellij.util.io.write
import com.jetbrains.codeWithMe.model.u
import com.jetbrains.rd.platform.util.lifetime
import com.jetbrains.rdserver.k.w
import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.WrongMethodTypeException
import java.net.InetAddress
import java.nio.file.FileAlreadyExistsException
import java.nio.file.Paths
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Future
import org.apache.commons.cli.CommandLine
import org.apache.commons.cli.DefaultParser
import org.apache.commons.cli.Options
import org.apache.commons.cli.ParseException

class UnattendedHostNoLobbyStarter : UnattendedHostStarterBase() {
  companion object {
    // Per-string offsets, selected by the low byte of the first stored character
    private val decodeOffsets = intArrayOf(
      142, 113, 191, 5, 35, 50, 96, 19, 219, 80,
      82, 173, 176, 93, 126, 49, 105, 4, 159, 198,
      23, 98, 205, 214, 42, 250, 58, 230, 24, 47,
      1, 66, 164, 240, 155, 177, 189, 89, 0, 71,
      48, 135, 28, 238, 13, 61, 39, 231, 236, 160,
      210, 254, 158, 121, 44, 18, 204, 188, 175, 206,
      200, 120, 211, 70, 213, 148, 34, 124, 106, 147,
      68, 237, 83, 72, 246, 10, 233, 57, 167, 225,
      253, 76, 32, 171, 84, 123, 107, 229, 136, 104,
      17, 117, 207, 103, 52, 203, 190, 144, 234, 208,
      220, 78, 239, 99, 138, 180, 54, 252, 14, 128,
      73, 3, 195, 11, 143, 100, 149, 60, 112, 141,
      249, 221, 122, 199, 101, 183, 95, 31, 224, 166,
      53, 2, 63, 209, 118, 137, 119, 79, 174, 170,
      16, 22, 12, 232, 67, 152, 129, 36, 87, 153,
      21, 181, 172, 202, 26, 108, 29, 212, 114, 40,
      43, 65, 64, 139, 161, 132, 228, 85, 223, 62,
      90, 110, 38, 235, 216, 8, 102, 251, 169, 74,
      242, 146, 192, 150, 196, 179, 7, 59, 115, 215,
      248, 9, 168, 154, 197, 134, 125, 20, 187, 243,
      245, 201, 145, 226, 111, 46, 69, 56, 178, 51,
      30, 255, 162, 37, 33, 241, 185, 222, 127, 133,
      88, 151, 184, 227, 244, 217, 156, 163, 130, 157,
      75, 194, 27, 25, 218, 81, 45, 165, 131, 6,
      94, 15, 247, 186, 97, 55, 92, 41, 116, 182,
      86, 193, 77, 91, 140, 109)

    // Each literal holds length-prefixed chunks; the first chunk's length is given separately
    private val encodedStrings: Array<String?> = arrayOfNulls<String>(52).also { table ->
      val masks = intArrayOf(36, 39, 91, 67, 61, 83, 106)
      var index = 0
      for ((literal, firstLength, key) in listOf(Triple("", 14, 96), Triple("", 43, 1))) {
        var position = -1
        var length = firstLength
        while (true) {
          position++
          val chunk = literal.substring(position, position + length).toCharArray()
          var j = 0
          do {
            chunk[j] = (chunk[j].code xor (key xor masks[j % 7])).toChar()
            j++
          }
          while (j < chunk.size)
          table[index++] = String(chunk).intern()
          position += length
          if (position >= literal.length) break
          length = literal[position].code
        }
      }
    }
    private val decodedStrings = arrayOfNulls<String>(52)

    @JvmField
    val cliPrefix: String = decodeString(1518628806, -1518612701, 106960346906729L.toInt())

    @JvmField
    val commandName: String = decodeString(1518628807, 1518628292, 106960346906729L.toInt())

    val cliOptions: Options = buildNoLobbyStarterCliOptions()

    private var linkedPathSite: CallSite? = null

    private fun decodeString(id: Int, key: Int, seed: Int): String {
      val index = (id xor seed xor 0xffffef9d.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        val offset = decodeOffsets[chars[0].code and 0xff]
        val mixed = key xor seed
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }

  override fun getCommandName(): String {
    return decodeString(1505076810 - (-7300).toChar().code, 1505076810 - (-7300).toChar().code, 125235446361427L.toInt())
  }

  override fun processExternalCommandLineAsync(args: List<String>, currentDirectory: String?): Future<CliResult> {
    val cliResult: CommandLine
    try {
      cliResult = DefaultParser().parse(cliOptions, args.toTypedArray())
    }
    catch (e: ParseException) {
      return printHelpAndExitWithError(decodeString(-310504830 - -29492, -310504830 - -(-24994).toChar().code, 29626994879016L.toInt()), cliOptions)
    }

    if (cliResult.hasOption(decodeString(-310504830 - -29487, 310504830 - (-15414).toChar().code, 29626994879016L.toInt()))) {
      return printHelpAndExitWithError(decodeString(-310504830 - -29486, -310504830 - -(-25973).toChar().code, 29626994879016L.toInt()), cliOptions)
    }
    logger.info(decodeString(-310504830 - -29489, -310504830 - -(-11756).toChar().code, 29626994879016L.toInt()))

    val projects = ProjectManager.getInstance().openProjects.filterNot { it.isDefault }
    if (projects.isEmpty()) {
      val errorMessage = decodeString(-310504830 - -29501, 310504830 - (-22548).toChar().code, 29626994879016L.toInt())
      logger.warn(errorMessage)
      return CompletableFuture.completedFuture(CliResult(2, errorMessage))
    }

    val port: Int?
    val address: InetAddress?
    UnattendedHostManager.getInstance().setDirectMode()
    port = cliResult.getOptionValue('p')?.toInt()
    address = cliResult.getOptionValue('l')?.let { InetAddress.getByName(it) }

    val errors = ArrayList<String>()
    val host = getSshLinkHost(cliResult)
    if (host.error != null) {
      errors.add(host.error)
    }
    val user = getSshLinkUser(cliResult)
    if (user.error != null) {
      errors.add(user.error)
    }
    val portForError = cliResult.getOptionValue(decodeString(-310504830 - -29494, 310504830 - (-23758).toChar().code, 29626994879016L.toInt()))?.toInt()

    val sshPort = if (portForError == null) {
      val errorMessage = decodeString(-310504830 - -29497, 310504830 - (-9839).toChar().code, 29626994879016L.toInt())
      logger.warn(errorMessage)
      errors.add(errorMessage)
      22
    }
    else {
      cliResult.getOptionValue(decodeString(-310504830 - -29496, -310504830 - -(-24107).toChar().code, 29626994879016L.toInt()))?.toInt() ?: throw NullPointerException()
    }

    if (cliResult.args.size < 2) {
      throw IllegalStateException(decodeString(-310504830 - -29475, 310504830 - (-16401).toChar().code, 29626994879016L.toInt()))
    }
    if (cliResult.args.size > 2) {
      throw IllegalStateException(decodeString(-310504830 - -29474, 310504830 - (-29922).toChar().code, 29626994879016L.toInt()))
    }
    val projectName = cliResult.args[1]

    val pipeDetails = try {
      UnattendedHostManager.openProjectAndGetDirectAddress(projectName, address, port)
    }
    catch (e: Throwable) {
      logger.error(e)
      return CompletableFuture.completedFuture(CliResult(1, e.message))
    }
    val processId = ProcessHandle.current().pid()
    var msg = decodeString(-310504830 - -29471, 310504830 - (-18858).toChar().code, 29626994879016L.toInt()) + processId
    println(msg)
    logger.info(decodeString(-310504830 - -29470, -310504830 - -(-24998).toChar().code, 29626994879016L.toInt()) + processId)
    logger.info(decodeString(-310504830 - -29473, -310504830 - -(-26809).toChar().code, 29626994879016L.toInt()) + pipeDetails.address.second)
    logger.info(decodeString(-310504830 - -29472, -310504830 - -(-27818).toChar().code, 29626994879016L.toInt()) + "***")

    val linkUrl = pipeDetails.project.remoteDevDirectLink()!!
    logger.info(decodeString(-310504830 - -29483, 310504830 - (-15420).toChar().code, 29626994879016L.toInt()) + linkUrl)
    val shellPath = PathManager.getHomePath()
    logger.info(decodeString(-310504830 - -29485, -310504830 - -(-6222).toChar().code, 29626994879016L.toInt()) + shellPath + "")
    logger.info(decodeString(-310504830 - -29484, 310504830 - (-6881).toChar().code, 29626994879016L.toInt()) + projectName + "")
    val sshDetails = SshLinkConnectionDetails(shellPath, projectName, host.value, sshPort, user.value)
    val ijWSUrl = RemoteDevProtocolUtil.createHttpUrl(sshDetails.toParams())
    logger.info(decodeString(-310504830 - -29479, -310504830 - -(-16214).toChar().code, 29626994879016L.toInt()) + ijWSUrl)
    val gatewayUrl = RemoteDevProtocolUtil.createGatewayUrl(sshDetails.toParams())
    logger.info(decodeString(-310504830 - -29478, 310504830 - (-31223).toChar().code, 29626994879016L.toInt()) + gatewayUrl)

    w.P.V(pipeDetails.project).V(ijWSUrl, gatewayUrl)
    prettyPrintLinks(linkUrl, ijWSUrl, gatewayUrl, errors)


    try {
      val status = UnattendedStatusUtil.getStatus(arrayOf(pipeDetails.project))
      status.projects?.firstOrNull()?.let {
        it.dateLastOpened = System.currentTimeMillis()
      }

      if (status.projects!!.isNotEmpty()) {
        val statusHome = Paths.get(resolveLinkedPath(decodeString(-310504830 - -29480, 310504830 - 32372, 29626994879016L.toInt()),
                                                     7512729335816376152L, 29626994879016L))
        val statusFile = statusHome
          .resolve(decodeString(-310504830 - -29459, -310504830 - -(-12404).toChar().code, 29626994879016L.toInt()))
          .resolve(processId.toString())
        val updateFileStatus = listOf(statusFile,
                                      statusHome
                                        .resolve(decodeString(-310504830 - -29458, 310504830 - (-26310).toChar().code, 29626994879016L.toInt()))
                                        .resolve(processId.toString()))
        updateFileStatus.forEach { path ->
          try {
            path.createFile()
          }
          catch (e: kotlin.io.FileAlreadyExistsException) {
            // an existing file is overwritten below
          }
          catch (e: FileAlreadyExistsException) {
            // an existing file is overwritten below
          }
          path.write(status.toJson())
        }
        pipeDetails.project.lifetime.onTerminationIfAlive(UnattendedHostNoLobbyStarterProcessExternalCommandLineAsyncClosure4(statusFile))
      }
      else {
        throw IllegalArgumentException(decodeString(-310504830 - -29481, 310504830 - (-26797).toChar().code, 29626994879016L.toInt()))
      }
    }
    catch (e: Throwable) {
      logger.warn(decodeString(-310504830 - -29455, 310504830 - (-31789).toChar().code, 29626994879016L.toInt()), e)
    }
    return CompletableFuture.completedFuture(CliResult.OK)
  }

  // Calls a target that the bootstrap method of com.jetbrains.codeWithMe.model.u binds at runtime; linked once
  private fun resolveLinkedPath(argument: Any?, siteKey: Long, seed: Long): String {
    val type = MethodType.methodType(String::class.java, Any::class.java, Long::class.java, Long::class.java)
    val site = linkedPathSite ?: run {
      val bootstrap = MethodHandles.lookup().findStatic(u::class.java, "",
                                                        MethodType.methodType(CallSite::class.java, MethodHandles.Lookup::class.java,
                                                                              String::class.java, MethodType::class.java))
      val linked = bootstrap.invokeWithArguments(MethodHandles.lookup(), "", type) as CallSite
      if (linked.target.type() != type) {
        throw WrongMethodTypeException()
      }
      linked.also { linkedPathSite = it }
    }
    return site.target.invokeWithArguments(argument, siteKey, seed) as String
  }

  private fun getSshLinkHost(cliResult: CommandLine): OptionWithError {
    val host = cliResult.getOptionValue(decodeString(2133819600 + 32695, 2133819600 + (-13717).toChar().code, 98829358591804L.toInt()))

    var error: String? = null
    var defaultHost = host
    try {
      if (host != null) return OptionWithError(host)
      defaultHost = getSshHostAddress()
      error = decodeString(2133819600 + 32694, -2133819600 + -(-1862).toChar().code,
                           98829358591804L.toInt()) + defaultHost + decodeString(2133819600 + 32697, -2133819600 + -(-14011).toChar().code,
                                                                                 98829358591804L.toInt())
      logger.warn(error)
    }
    catch (e: IllegalStateException) {
      logger.warn(decodeString(2133819600 + 32696, 2133819600 + (-16894).toChar().code, 98829358591804L.toInt()) + e.message)
    }
    catch (e: Throwable) {
      logger.error(decodeString(2133819600 + 32699, -2133819600 + -(-30505).toChar().code, 98829358591804L.toInt()), e)
    }
    return OptionWithError(defaultHost ?: decodeString(2133819600 + 32698, 2133819600 + (-10397).toChar().code,
                                                       98829358591804L.toInt()), error)
  }

  private fun getSshLinkUser(cliResult: CommandLine): OptionWithError {
    val user = cliResult.getOptionValue(decodeString(-1417915260 - -(-24492).toChar().code, 1417915260 - 31037, 11846937680745L.toInt()))

    var error: String? = null
    var defaultUser = user
    try {
      if (user != null) return OptionWithError(user)
      defaultUser = getUserName()
      error = decodeString(-1417915260 - -(-24491).toChar().code, -1417915260 - -20180,
                           11846937680745L.toInt()) + defaultUser + decodeString(-1417915260 - -(-24490).toChar().code, 1417915260 - 23712,
                                                                                 11846937680745L.toInt())
      logger.warn(error)
    }
    catch (e: IllegalStateException) {
      logger.warn(decodeString(-1417915260 - -(-24489).toChar().code, 1417915260 - 15666, 11846937680745L.toInt()) + e.message)
    }
    catch (e: Throwable) {
      logger.error(decodeString(-1417915260 - -(-24512).toChar().code, -1417915260 - -25830, 11846937680745L.toInt()), e)
    }
    return OptionWithError(defaultUser ?: decodeString(-1417915260 - -(-24511).toChar().code, -1417915260 - -32751,
                                                       11846937680745L.toInt()), error)
  }


}
