/*
 * What the host and its Robolectric sandboxes share. SandboxHoldingRunner keeps this package out
 * of the sandbox class loader, so both sides see the same objects.
 */
package ee.alnera.composeai.daemon.bridge

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

object DaemonHostBridge {
  /** Per request id: the RenderResult or the Throwable the sandbox produced. */
  @JvmField val results = ConcurrentHashMap<Long, LinkedBlockingQueue<Any>>()

  /** Slots whose sandbox has not started holding yet; each holder takes one. */
  @JvmField val unclaimedSlots = LinkedBlockingQueue<SandboxSlot>()

  /** Put on a slot's request queue to end its holder. */
  @JvmField val SHUTDOWN: Any = Any()
}
