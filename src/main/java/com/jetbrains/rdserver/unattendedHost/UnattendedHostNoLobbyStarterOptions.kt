/*
 * Builds the Apache Commons CLI options for the no-lobby starter. The descriptions name the
 * default used when a value is left out.
 */
package com.jetbrains.rdserver.unattendedHost

import org.apache.commons.cli.Options

fun buildNoLobbyStarterCliOptions(): Options = Options()
  .addOption("h", "help", false, "Print this help")
  .addOption("p", "port", true, "Port of the direct address; any free port when left out")
  .addOption("l", null, true, "Address to listen on; loopback when left out")
  .addOption(null, "ssh-link-host", true, "Host of the ssh links; this machine's host name when left out")
  .addOption(null, "ssh-link-user", true, "User of the ssh links; the current user when left out")
  .addOption(null, "ssh-link-port", true, "Port of the ssh links; 22 when left out")
