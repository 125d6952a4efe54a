// Stand-in for the IDE's remote-development links: an ssh connection's details, and the http and gateway links built from them.
package com.intellij.remoteDev.util

import java.net.URLEncoder

class SshLinkConnectionDetails(
  private val idePath: String,
  private val projectPath: String,
  private val host: String,
  private val port: Int,
  private val user: String
) {
  fun toParams(): Map<String, String> =
    mapOf("idePath" to idePath, "projectPath" to projectPath, "host" to host, "port" to port.toString(), "user" to user)
}

object RemoteDevProtocolUtil {
  fun createHttpUrl(params: Map<String, String>) = "https://remote-dev.invalid/#" + query(params)

  fun createGatewayUrl(params: Map<String, String>) = "jetbrains-gateway://connect#" + query(params)

  private fun query(params: Map<String, String>) =
    params.entries.joinToString("&") { it.key + "=" + URLEncoder.encode(it.value, Charsets.UTF_8) }
}
