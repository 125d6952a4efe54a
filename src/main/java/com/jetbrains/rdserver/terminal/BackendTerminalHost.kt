package com.jetbrains.rdserver.terminal

import com.jetbrains.codeWithMe.model.RdTerminalSession
import com.jetbrains.rdserver.followMe.FollowMeManager
import javax.swing.BoundedRangeModel

/** The host's side of a client's terminal. */
class BackendTerminalHost(val clientId: String, private val followMeManager: FollowMeManager) {
  /** Copies the terminal's scroll value into the client's session while the client follows the host. */
  fun syncTerminalScrolling(session: RdTerminalSession, scrollModel: BoundedRangeModel) =
    scrollModel.addChangeListener(BackendTerminalHostSyncTerminalScrollingClosure(this, followMeManager, session, scrollModel))
}
