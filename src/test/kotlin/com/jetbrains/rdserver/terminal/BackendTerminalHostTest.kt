/*
 * Checks that scroll changes reach the client's session only while the client is marked as
 * following, and that syncing resumes once following is turned back on.
 */
package com.jetbrains.rdserver.terminal

import com.jetbrains.codeWithMe.model.RdTerminalSession
import com.jetbrains.rdserver.followMe.FollowMeManager
import javax.swing.DefaultBoundedRangeModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class BackendTerminalHostTest {
  @Test
  fun `copies the scroll value only while the client follows the host`() {
    val followMeManager = FollowMeManager()
    val host = BackendTerminalHost("client", followMeManager)
    val session = RdTerminalSession()
    // The model has value 0, extent 0 and a range of 0 to 100, so 5, 9 and 7 are all accepted
    // unchanged.
    val scrollModel = DefaultBoundedRangeModel(0, 0, 0, 100)
    host.syncTerminalScrolling(session, scrollModel)

    followMeManager.setClientFollowingHost(host.clientId, true)
    scrollModel.value = 5
    assertEquals(5, session.scroll.value)
    followMeManager.setClientFollowingHost(host.clientId, false)
    scrollModel.value = 9
    // 9 was set while the client was not following, so the session still holds 5.
    assertEquals(5, session.scroll.value)
    followMeManager.setClientFollowingHost(host.clientId, true)
    scrollModel.value = 7
    assertEquals(7, session.scroll.value)
  }
}
