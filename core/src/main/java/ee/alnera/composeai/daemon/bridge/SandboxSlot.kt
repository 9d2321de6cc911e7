/*
 * Holds the queues, class loader references and readiness latch for one sandbox, exposed as
 * @JvmField so Java code reads them as plain fields. The loaders and latch sit in AtomicReferences
 * so other threads can replace them, and awaitSandboxReady always reads the latch that is current
 * at call time.
 */
package ee.alnera.composeai.daemon.bridge

import java.net.URLClassLoader
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * Per-sandbox state: the request queue, the child and sandbox class loader
 * references, the readiness latch and the queue of interactive commands.
 *
 * Each sandbox owns its own [requests] queue, identified by [index].
 */
class SandboxSlot internal constructor(
    @JvmField val index: Int,
    requests: LinkedBlockingQueue<Any?>,
    childLoaderRef: AtomicReference<URLClassLoader?>,
    sandboxClassLoaderRef: AtomicReference<ClassLoader?>,
    sandboxReadyLatchRef: AtomicReference<CountDownLatch>,
    @JvmField val interactiveCommands: LinkedBlockingQueue<InteractiveCommand> = LinkedBlockingQueue(),
) {
  /**
   * Typed Any? but still a LinkedBlockingQueue, which rejects null elements.
   */
  @JvmField val requests = requests

  @JvmField val childLoaderRef = childLoaderRef

  @JvmField val sandboxClassLoaderRef = sandboxClassLoaderRef

  @JvmField val sandboxReadyLatchRef = sandboxReadyLatchRef

  /**
   * Returns false if the timeout passes before the latch reaches zero; with 0 it only checks the
   * current state.
   */
  fun awaitSandboxReady(timeoutMs: Long): Boolean =
      sandboxReadyLatchRef.get().await(timeoutMs, TimeUnit.MILLISECONDS)

  /**
   * A standalone slot's latch starts at count 1, so awaitSandboxReady returns false until one
   * countDown.
   */
  companion object {
    /** Creates a slot with empty loader references and an unreleased readiness latch. */
    @JvmStatic
    internal fun standalone(index: Int): SandboxSlot =
        SandboxSlot(
            index = index,
            requests = LinkedBlockingQueue<Any?>(),
            childLoaderRef = AtomicReference(null),
            sandboxClassLoaderRef = AtomicReference(null),
            sandboxReadyLatchRef = AtomicReference(CountDownLatch(1)),
        )
  }
}
