/*
 * Copies a Swing range model's value into the terminal session's scroll property on each change.
 * It returns early only when the linked call site returns null and the host's client is not being
 * followed. The call site is linked on first use, checked against a fixed method type, and reused
 * for later events.
 */
package com.jetbrains.rdserver.terminal

import com.jetbrains.codeWithMe.model.RdTerminalSession
import com.jetbrains.codeWithMe.model.u
import com.jetbrains.rdserver.followMe.FollowMeManager

import java.lang.invoke.CallSite
import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import java.lang.invoke.WrongMethodTypeException
import javax.swing.BoundedRangeModel
import javax.swing.event.ChangeEvent
import javax.swing.event.ChangeListener

internal class BackendTerminalHostSyncTerminalScrollingClosure(
  private val host: BackendTerminalHost,
  private val followMeManager: FollowMeManager,
  private val model: RdTerminalSession,
  private val boundedRangeModel: BoundedRangeModel
) : ChangeListener {

  override fun stateChanged(e: ChangeEvent?) {
    // The following check is skipped whenever the linked call site yields connectors
    if (connectors(-4585997206462429430L, 17556040762484L) == null &&
        !followMeManager.isClientFollowingHost(host.clientId)) return
    // Reads the range model's current value, not anything carried by the event, which may be null.
    model.scroll.set(boundedRangeModel.value)
  }

  private companion object {
    /**
     * Two longs in and a connector array out; this type is both passed to the bootstrap and
     * checked against the site's target.
     */
    private val connectorsType: MethodType =
      MethodType.methodType(Array<BackendTtyConnector>::class.java, java.lang.Long.TYPE, java.lang.Long.TYPE)

    // Linked once through the bootstrap method of the model library
    private val connectorsSite: CallSite by lazy {
      // A throw here is not cached by lazy, so the next access tries linking again.
      try {
        val lookup = MethodHandles.lookup()
        val bootstrap = lookup.findStatic(
          u::class.java, "bootstrap",
          MethodType.methodType(CallSite::class.java, MethodHandles.Lookup::class.java, String::class.java, MethodType::class.java))
        // The name is empty, so only the method type says what gets linked.
        val site = bootstrap.invokeWithArguments(lookup, "", connectorsType)
        if (site !is CallSite) throw ClassCastException()
        // Checking here means a later invoke cannot fail on a signature mismatch.
        if (site.target.type() != connectorsType) throw WrongMethodTypeException()
        site
      }
      catch (e: Error) {
        // Errors are rethrown unchanged, and any other throwable is wrapped in
        // BootstrapMethodError below.
        throw e
      }
      catch (e: Throwable) {
        throw BootstrapMethodError(e)
      }
    }

    @Suppress("UNCHECKED_CAST")
    private fun connectors(first: Long, second: Long): Array<BackendTtyConnector>? =
      connectorsSite.target.invokeWithArguments(first, second) as Array<BackendTtyConnector>?
  }
}
