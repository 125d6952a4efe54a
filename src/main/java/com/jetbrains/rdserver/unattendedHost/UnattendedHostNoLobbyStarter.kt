/*
 * Handles an external command line that opens a project on this host and reports how to reach it.
 * The arguments are parsed against cliOptions, at least one non-default open project is required,
 * UnattendedHostManager is switched to direct mode, and the given project path is opened to obtain
 * its direct address. After that, the code logs and prints several links and writes a JSON status
 * file named by the process id. Every message text and option name comes from decodeString, which
 * reads the companion's encoded tables, so those tables must be filled before any decoded value is
 * read. If the SSH host or user is missing, a computed default is used, and each such fallback
 * adds a warning that is shown with the links.
 */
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
      // Runs across all literals, so the second literal's chunks go into the slots after the first
      // literal's chunks.
      var index = 0
      // Each triple is (literal, length of the first chunk, key byte). The key is combined with
      // masks[j % 7], so each position within a chunk is XORed with one of seven values.
      for ((literal, firstLength, key) in listOf(Triple("K\u008e\u00b8\u00cb\u0082\u001c\u0007\u00f2s&HY\u00be\u00dd\u0001{\u0001{", 14, 96), Triple("\u00cc\u0086\u0080wFq\u00cd\u00dd\u00b9\u009fC\u00c1~\u00ea\u00f9+|\u00afg\u00aa\u00aaq|?\u00a8>&\u00a8/\u0013\u0094\u00c5f\u000av\u0004\u00cc\u0098\u00a1\u00ca\u0093e\u00c9\u0004x\u009f\u00f8\u00cc-\u0089\u00f3\u0097p\u00bc[\u00a1m3\u00cc\u00a5O\u00e5\u0013%\u0014\u00c6OwQ_A\u009d\u0080\$1y\u008e\u00fd\u00b5\u00cc}\u0003\u0099\u0019L\u009e\u008c\u00ce\u00e2\u00e2\u00fb\u00b0\u00d4\u00bf\u001b\u0002\u0013\u008b\u00bb\u00e1\u0011j9u\u00fa\u00ab\u00d7#\u0089N\u00d0|\u00fe\u0017d\u00a0\u00ca\u00dc#P\u009c1\u0001\u001a\u0001\u001a\u0001\u001a\u0010\u009d\"\u00ea/~\u00183\u0085\u00fe\u0018H\"\u00f4\u00ecL\u00aa\u0001\u001a\u0001\u001a\u000d<s\u000c\u00d8\u00ff\u00e0\u009c\\V\u0003\u00ab\u001b\u0099#M\u009a&\u00cc\u0082\u00c8\u00b0\u0080A}\u00f9\u00bcV0r\u00ef9/(\u00e2IZOzO\u00dd;\u008b_\u0088f\u00b485\u00fd\u000d\u00b0\u0010\u009d\u00b4\u00cdm\u00da\u00ed\u009e5\u00b2\u00dd\u00ba\u001d0\u00b1\u00cd\u00e6)\u0082t\u0010O\u00b9eelL\u00b5\u00a6;\u0019\u00c7\u009b\u009dH\u0080\u00ea6C\u00f1Kq\u0012\u00a3\u00db;_\u00ff\u00b4\u00bd\u00cd\u007fp?S\u00b4`G\u00e9\u00abk\u0001\u001a\u0001\u001a\u000c\u000c\u0082J\u0089\u00d9Wm\u00b8\u00b2\u0089\u008a\u00aa\u0015\u00a8\u0096\u00b3\u00dc8\u00d8u\u0091-\u0015u\u00c4\u00eb\u0093n\u0083\u000e\u00a2\u00d6\u0014\u00da\u0012e\u00a1\u00e4\u0082\u0093\u00de>y\u00afR\u0097wJ\u00d1m}\u00a55\u000c\u0091\u0094\u00a6\u00f8\u00c7\u00d2_\u00a4G\u0002\u009d\u00b4\u000b/\u00b8q}=z\u0006\u00af\u00a4\u00924\u0001\u001a\u000a-\u00d7~\u0090=CC\u00e0\u00d9\u000b\u000e!k\u00ef\u00bdm\u00e9\u00fc}^\u0014G\u00d02\u00b3\u000br\u0086\u0085\u00dc\u001d\u0093\u0002\u0092\$5\$\u000e\u0095\u00e0\u0097\u00b2\u0008\u00e4\u000d\u009e\u00d0`\u0013T\u00e1@\u0014\u009ax0=vg\u0004\u00d5\u00da\u0012:q\u00e0\u00ed\u00fa\u00a6\u00dd\u00dc\u00f4\u0008\u0009iIm\u00c0=V\u00cf\u00adU!A\u00e9\\\u00d7\u00d9\u008a\u009d\u00bdW>\u00e78\u008d\u00be\u00fd\u00ab\u00cd\u00bca\u00f8f\u00c4`\u00d8&\u00d68\u00ef\u00c1\u008f\u00a0\u00fbB!\u0083\u001f\u0004\u0009\u00d2Q\u00fc\u00c6{Qb\u00d5=\u0003\u00eb\u001c\u000fJ9&m\u001f\u0001\u00a3\u000a\u00b9\u00bd\u0011w6\u00bc!]\u0001\u001a\u0001\u001a \u0012\u00b6[q=\u00b1\u00a2\u00c5T\u009c\u00f9\u00b2\u00d5\u00f2\u00f4\u00cf\u00dd3S9<\u0018\u00b0s\u00a8\u0090\u00f4\u0085\u00bc=H\u00b3\u0001\u001a\u000d\u00f9\u0019\u00b4\u0095\u00e8I~i\u000a\u00bd \u00d6\u00e8#i\u008b(\u000c\u0007\u00ab\u0005\u00fbd\u00ae\u0084\u00ccmc4\u001a\u00eb\u0092n;j\u00df\u00a4\u008cS\u008f\u0095\u00c7\u0001\u00e4li\u00d9\u00b4~\u000d\u001c\u0098z\u00c2U+\u000a\u0095O\u00ed\$\u00dch\u001dyE\u0094\u000d)lk\u007fg\u00ee\u0083\$&\u00f7\u00ee\u0014h\u0012\u008ce\u00e6\u0083\u00be\u0014\u00dc\u00ba;\u009c5\u001e!\u00b1=\u0091\u00f1\u00ad;Fg\u00ec\u008f\u00ab\u0014pc\u0009\u000d\u00e2w\u000d\u00148\u00f4bX\u0012\u008b#Q\u0095\u0009\u00b3\u00eb\u000a\u0018U<\u00c8\u00fe\u00a4\u000d-\u001b.\u00d5\u00bbA\u0014hG\u0080\u0095\u00d9\u00c7#\\\u00d0\u008eg\u00d3\u00c6\u009fV7\u001b\u00eeg<\u00be\u0087u[\u007fx\u0086\u00a8h\u00fczXQ\u00f4\u001c-\u009f\u00e9\u0006iYh\u000dV\u00f73/|\u0096/\"\u00eb\u0006\u00ac\u0009\u00e0\u001ag\u0014W'Q)d\u00d7\u0086\u00fb\u00bf\u0086\u00a1\u00a3\u001e\u0083jHU\u00fa\u0014u\u0007x\u009c\u0091\u001b'\u00a4\u00fd3\u00e9\u00f98\u00cc\u0007\u00bd\u0083\u0081\u00955S\u00a1\u000b\u00f7\u00aa\u00b3\u0007vBb\u008b\u00f5C\u0004N\u0086\u00899\u0003\u00acS9\u000e8\u00ef\u009b\u00aa\u00ab}o\u00933G\u000d8[\u00bc", 43, 1))) {
        // Starts at -1 because the increment at the top of the loop also steps past each length
        // character. For example, with a first length of 14 the first chunk is characters 0..13,
        // the character at 14 gives the next length, and that chunk starts at 15.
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
          // Chunks are interned and stored in order. decodeString later applies its own second
          // pass to them.
          table[index++] = String(chunk).intern()
          position += length
          // Stops once the chunk end reaches the literal's end. Otherwise the character at that
          // position is read as the length of the next chunk.
          if (position >= literal.length) break
          length = literal[position].code
        }
      }
    }
    /**
     * Lazily filled cache, parallel to encodedStrings, so each slot is decoded at most once.
     */
    private val decodedStrings = arrayOfNulls<String>(52)

    @JvmField
    val cliPrefix: String = decodeString(1518628806, -1518612701, 106960346906729L.toInt())

    @JvmField
    val commandName: String = decodeString(1518628807, 1518628292, 106960346906729L.toInt())

    /**
     * Built once when the companion is initialized and shared by every parse in
     * processExternalCommandLineAsync.
     */
    val cliOptions: Options = buildNoLobbyStarterCliOptions()

    /**
     * Filled on the first call to resolveLinkedPath and reused afterwards.
     */
    private var linkedPathSite: CallSite? = null

    private fun decodeString(id: Int, key: Int, seed: Int): String {
      // Only the low 16 bits survive the XOR of id, seed and the constant, and the result must
      // fall inside the 52-slot tables; encodedStrings must be non-null there, or !! throws.
      val index = (id xor seed xor 0xffffef9d.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        val offset = decodeOffsets[chars[0].code and 0xff]
        val mixed = key xor seed
        // Two running keys are used: the low byte of key xor seed for even positions and the next
        // byte for odd positions. Each key is reduced by the table offset and wrapped into 0..255.
        // For example, a low byte of 10 with offset 142 gives -132, which becomes 124.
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
            // After XOR, the key is rotated right by 3 within 8 bits and mixed with the character
            // just decoded. Each later character therefore depends on all earlier ones; for
            // example, a key of 1 rotates to 32 before the mix.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // The result is interned and cached, so repeated calls with the same index return the same
        // String instance.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }

  override fun getCommandName(): String {
    // The id and key arguments are the same expression here. Only the id and seed choose the slot,
    // while key and seed together form the XOR keys.
    return decodeString(1505076810 - (-7300).toChar().code, 1505076810 - (-7300).toChar().code, 125235446361427L.toInt())
  }

  override fun processExternalCommandLineAsync(args: List<String>, currentDirectory: String?): Future<CliResult> {
    val commandLine: CommandLine
    try {
      // Any ParseException becomes a help-and-error result instead of propagating.
      commandLine = DefaultParser().parse(cliOptions, args.toTypedArray())
    }
    catch (e: ParseException) {
      return printHelpAndExitWithError(decodeString(-310504830 - -29492, -310504830 - -(-24994).toChar().code, 29626994879016L.toInt()), cliOptions)
    }

    // A decoded option name acts as a help request; when it is present, the command stops with the
    // same help output used for a parse failure.
    if (commandLine.hasOption(decodeString(-310504830 - -29487, 310504830 - (-15414).toChar().code, 29626994879016L.toInt()))) {
      return printHelpAndExitWithError(decodeString(-310504830 - -29486, -310504830 - -(-25973).toChar().code, 29626994879016L.toInt()), cliOptions)
    }
    logger.info(decodeString(-310504830 - -29489, -310504830 - -(-11756).toChar().code, 29626994879016L.toInt()))

    // Default projects are excluded, so an IDE showing only the default project returns exit code
    // 2 with a warning.
    val projects = ProjectManager.getInstance().openProjects.filterNot { it.isDefault }
    if (projects.isEmpty()) {
      val errorMessage = decodeString(-310504830 - -29501, 310504830 - (-22548).toChar().code, 29626994879016L.toInt())
      logger.warn(errorMessage)
      return CompletableFuture.completedFuture(CliResult(2, errorMessage))
    }

    UnattendedHostManager.getInstance().setDirectMode()
    // A non-numeric value for option p throws NumberFormatException, and option l is resolved
    // through InetAddress.getByName. Neither call is caught here, so the exception leaves this
    // method. An absent option yields null.
    val port = commandLine.getOptionValue('p')?.toInt()
    val address = commandLine.getOptionValue('l')?.let { InetAddress.getByName(it) }

    // Collects warnings from the fallbacks below; they are passed to prettyPrintLinks instead of
    // stopping the command.
    val errors = ArrayList<String>()
    val host = getSshLinkHost(commandLine)
    if (host.error != null) {
      errors.add(host.error)
    }
    val user = getSshLinkUser(commandLine)
    if (user.error != null) {
      errors.add(user.error)
    }
    val sshPortOption = commandLine.getOptionValue(decodeString(-310504830 - -29494, 310504830 - (-23758).toChar().code, 29626994879016L.toInt()))?.toInt()

    // When the option is absent, a warning is logged and recorded, and the port falls back to 22.
    val sshPort = if (sshPortOption == null) {
      val errorMessage = decodeString(-310504830 - -29497, 310504830 - (-9839).toChar().code, 29626994879016L.toInt())
      logger.warn(errorMessage)
      errors.add(errorMessage)
      22
    }
    else {
      commandLine.getOptionValue(decodeString(-310504830 - -29496, -310504830 - -(-24107).toChar().code, 29626994879016L.toInt()))?.toInt()!!
    }

    // Exactly two positional arguments are required, and the second one is the project path. For
    // example, args ["x", "/work/app"] give projectPath "/work/app". Unlike other failures, a
    // wrong count throws instead of returning a CliResult.
    if (commandLine.args.size < 2) {
      throw IllegalStateException(decodeString(-310504830 - -29475, 310504830 - (-16401).toChar().code, 29626994879016L.toInt()))
    }
    if (commandLine.args.size > 2) {
      throw IllegalStateException(decodeString(-310504830 - -29474, 310504830 - (-29922).toChar().code, 29626994879016L.toInt()))
    }
    val projectPath = commandLine.args[1]

    val directAddress = try {
      // Any failure while opening the project is logged and returned as exit code 1 with the
      // exception message.
      UnattendedHostManager.openProjectAndGetDirectAddress(projectPath, address, port)
    }
    catch (e: Throwable) {
      logger.error(e)
      return CompletableFuture.completedFuture(CliResult(1, e.message))
    }
    val processId = ProcessHandle.current().pid()
    // The process id is printed to standard output as well as logged.
    println(decodeString(-310504830 - -29471, 310504830 - (-18858).toChar().code, 29626994879016L.toInt()) + processId)
    logger.info(decodeString(-310504830 - -29470, -310504830 - -(-24998).toChar().code, 29626994879016L.toInt()) + processId)
    logger.info(decodeString(-310504830 - -29473, -310504830 - -(-26809).toChar().code, 29626994879016L.toInt()) + directAddress.address.second)
    // A fixed mask is logged in place of a value.
    logger.info(decodeString(-310504830 - -29472, -310504830 - -(-27818).toChar().code, 29626994879016L.toInt()) + "***")

    // !! throws if the project has no direct link; this happens outside any catch here.
    val linkUrl = directAddress.project.remoteDevDirectLink()!!
    logger.info(decodeString(-310504830 - -29483, 310504830 - (-15420).toChar().code, 29626994879016L.toInt()) + linkUrl)
    val ideHomePath = PathManager.getHomePath()
    logger.info(decodeString(-310504830 - -29485, -310504830 - -(-6222).toChar().code, 29626994879016L.toInt()) + ideHomePath)
    logger.info(decodeString(-310504830 - -29484, 310504830 - (-6881).toChar().code, 29626994879016L.toInt()) + projectPath)
    // The SSH details combine the IDE home, the project path, and the host, port and user resolved
    // above, defaults included. The same parameters feed both the HTTP URL and the Gateway URL.
    val sshDetails = SshLinkConnectionDetails(ideHomePath, projectPath, host.value, sshPort, user.value)
    val ijWSUrl = RemoteDevProtocolUtil.createHttpUrl(sshDetails.toParams())
    logger.info(decodeString(-310504830 - -29479, -310504830 - -(-16214).toChar().code, 29626994879016L.toInt()) + ijWSUrl)
    val gatewayUrl = RemoteDevProtocolUtil.createGatewayUrl(sshDetails.toParams())
    logger.info(decodeString(-310504830 - -29478, 310504830 - (-31223).toChar().code, 29626994879016L.toInt()) + gatewayUrl)

    // Called only after both URLs exist and before the links are printed.
    w.P.V(directAddress.project).V(ijWSUrl, gatewayUrl)
    prettyPrintLinks(linkUrl, ijWSUrl, gatewayUrl, errors)


    // Everything in this block is best-effort: any Throwable is logged as a warning, and the
    // method still returns CliResult.OK.
    try {
      val status = UnattendedStatusUtil.getStatus(arrayOf(directAddress.project))
      // Before serialization, the first project's status is stamped with the current time in
      // milliseconds.
      status.projects?.firstOrNull()?.let {
        it.dateLastOpened = System.currentTimeMillis()
      }

      // If projects is null, !! throws, which lands in the outer catch like the empty case.
      if (status.projects!!.isNotEmpty()) {
        // The base directory comes from resolveLinkedPath, and both status files are named by the
        // process id inside two different subdirectories.
        val statusHome = Paths.get(resolveLinkedPath(decodeString(-310504830 - -29480, 310504830 - 32372, 29626994879016L.toInt()),
                                                     7512729335816376152L, 29626994879016L))
        val statusFile = statusHome
          .resolve(decodeString(-310504830 - -29459, -310504830 - -(-12404).toChar().code, 29626994879016L.toInt()))
          .resolve(processId.toString())
        val statusFiles = listOf(statusFile,
                                      statusHome
                                        .resolve(decodeString(-310504830 - -29458, 310504830 - (-26310).toChar().code, 29626994879016L.toInt()))
                                        .resolve(processId.toString()))
        // If a file already exists, creation is skipped and the file is then overwritten, so
        // reusing a process id replaces the old status.
        statusFiles.forEach { path ->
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
        // Only the first file path is handed to the closure that runs when the project's lifetime
        // ends.
        directAddress.project.lifetime.onTerminationIfAlive(UnattendedHostNoLobbyStarterProcessExternalCommandLineAsyncClosure(statusFile))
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
      val bootstrap = MethodHandles.lookup().findStatic(u::class.java, "bootstrap",
                                                        MethodType.methodType(CallSite::class.java, MethodHandles.Lookup::class.java,
                                                                              String::class.java, MethodType::class.java))
      val linked = bootstrap.invokeWithArguments(MethodHandles.lookup(), "", type) as CallSite
      // If the bound target's type differs from the requested one, WrongMethodTypeException is
      // thrown and nothing is cached.
      if (linked.target.type() != type) {
        throw WrongMethodTypeException()
      }
      linked.also { linkedPathSite = it }
    }
    // The result is cast to String, and a non-String result throws ClassCastException.
    return site.target.invokeWithArguments(argument, siteKey, seed) as String
  }

  /**
   * An explicit option value is returned with no error. Otherwise getSshHostAddress supplies a
   * default and a warning text built around that default.
   */
  private fun getSshLinkHost(commandLine: CommandLine): OptionWithError {
    val host = commandLine.getOptionValue(decodeString(2133819600 + 32695, 2133819600 + (-13717).toChar().code, 98829358591804L.toInt()))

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
    // A decoded constant is the last-resort host when no value could be obtained.
    return OptionWithError(defaultHost ?: decodeString(2133819600 + 32698, 2133819600 + (-10397).toChar().code,
                                                       98829358591804L.toInt()), error)
  }

  /**
   * Mirrors getSshLinkHost, using getUserName as the default and its own slot range of decoded
   * messages.
   */
  private fun getSshLinkUser(commandLine: CommandLine): OptionWithError {
    val user = commandLine.getOptionValue(decodeString(-1417915260 - -(-24492).toChar().code, 1417915260 - 31037, 11846937680745L.toInt()))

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
    // The decoded constant is used only when both the option and getUserName produced no value.
    return OptionWithError(defaultUser ?: decodeString(-1417915260 - -(-24511).toChar().code, -1417915260 - -32751,
                                                       11846937680745L.toInt()), error)
  }


}
