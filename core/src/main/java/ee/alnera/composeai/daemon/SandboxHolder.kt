/*
 * The holder test that RobolectricHost runs under SandboxHoldingRunner: its one test runs inside
 * the sandbox, takes a slot, publishes the sandbox's class loader, and renders the slot's requests
 * until the host puts DaemonHostBridge.SHUTDOWN; an interactive Start holds the sandbox for its
 * session until Close.
 */
package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.bridge.DaemonHostBridge
import ee.alnera.composeai.daemon.bridge.InteractiveCommand
import java.util.concurrent.LinkedBlockingQueue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(SandboxHoldingRunner::class)
class SandboxHolder {
  @Test
  fun holdSandbox() {
    val slot = DaemonHostBridge.unclaimedSlots.take()
    val sandboxLoader = javaClass.classLoader
    slot.sandboxClassLoaderRef.set(sandboxLoader)
    slot.sandboxReadyLatchRef.get().countDown()
    val engine = RenderEngine()
    val runner = RobolectricHost.SandboxRunner(engine)
    while (true) {
      val request = slot.requests.take()
      if (request === DaemonHostBridge.SHUTDOWN) return
      if (request is InteractiveCommand.Start) {
        runner.hold(request, slot, slot.childLoaderRef.get() ?: sandboxLoader)
        continue
      }
      val (id, payload) = request as Array<*>
      val outcome: Any =
        try {
          engine.render(id as Long, payload as String, slot.childLoaderRef.get() ?: sandboxLoader)
        } catch (t: Throwable) {
          t
        }
      DaemonHostBridge.results.computeIfAbsent(id as Long) { LinkedBlockingQueue() }.put(outcome)
    }
  }
}
