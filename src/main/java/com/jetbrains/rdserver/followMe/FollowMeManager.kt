/*
 * Tracks which client ids follow the host, as a set that can be changed from several threads at
 * once.
 */
package com.jetbrains.rdserver.followMe

import java.util.concurrent.ConcurrentHashMap

/** Which clients follow the host. */
class FollowMeManager {
  private val followers = ConcurrentHashMap.newKeySet<String>()

  fun isClientFollowingHost(clientId: String) = clientId in followers

  fun setClientFollowingHost(clientId: String, following: Boolean) {
    // Adding an id twice or removing one that is absent changes nothing, because the set holds
    // each id at most once.
    if (following) followers.add(clientId) else followers.remove(clientId)
  }
}
