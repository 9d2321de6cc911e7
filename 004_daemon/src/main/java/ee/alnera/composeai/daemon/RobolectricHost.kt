/*
 * Renders requests inside Robolectric sandboxes. start() runs, per slot, the SandboxHolder test
 * under SandboxHoldingRunner on a host thread; inside the sandbox the holder publishes its class
 * loader and serves the slot's request queue until shutdown. Requests cross as JDK types (id and
 * payload), results come back through DaemonHostBridge.results.
 */
package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.bridge.DaemonHostBridge
import ee.alnera.composeai.daemon.bridge.SandboxSlot
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import org.junit.runner.JUnitCore

open class RobolectricHost(
  private val userClassloaderHolder: UserClassLoaderHolder? = null,
  sandboxCount: Int = 1,
  private val userClassloaderHolderFactory: ((ClassLoader) -> UserClassLoaderHolder)? = null,
  // Resolves a previewId to its spec; the payload a request carries is what the sandbox renders.
  renderDispatch: (String) -> RenderSpec? = { null },
  interactiveSessionListener: InteractiveSessionListener? = null,
) : RenderHost {

  /** Told about held interactive sessions. */
  interface InteractiveSessionListener

  private val slots = List(sandboxCount) { SandboxSlot.standalone(it) }
  private val holders = arrayOfNulls<UserClassLoaderHolder>(sandboxCount)
  private val nextSlot = AtomicInteger()

  override fun start() {
    val failures = slots.map { slot ->
      val failure = AtomicReference<Throwable?>()
      DaemonHostBridge.unclaimedSlots.put(slot)
      val hostThread = thread(name = "compose-ai-sandbox-host-${slot.index}", isDaemon = true) {
        val result = JUnitCore().run(SandboxHolder::class.java)
        failure.set(result.failures.firstOrNull()?.exception)
      }
      Triple(slot, hostThread, failure)
    }
    for ((slot, hostThread, failure) in failures) {
      while (!slot.awaitSandboxReady(100)) {
        if (!hostThread.isAlive) throw IllegalStateException("sandbox ${slot.index} did not boot", failure.get())
      }
      val sandboxLoader = checkNotNull(slot.sandboxClassLoaderRef.get())
      val holder = userClassloaderHolder ?: userClassloaderHolderFactory?.invoke(sandboxLoader)
      holders[slot.index] = holder
      slot.childLoaderRef.set(holder?.currentLoader())
    }
  }

  override fun submit(request: RenderRequest, timeoutMs: Long): RenderResult {
    require(request is RenderRequest.Render) { "Use shutdown() to stop the host, not submit(Shutdown)." }
    val replies = DaemonHostBridge.results.computeIfAbsent(request.id) { LinkedBlockingQueue() }
    slots[Math.floorMod(nextSlot.getAndIncrement(), slots.size)].requests.put(arrayOf<Any>(request.id, request.payload))
    try {
      val outcome = replies.poll(timeoutMs, TimeUnit.MILLISECONDS)
        ?: throw TimeoutException("render ${request.id} took longer than $timeoutMs ms")
      if (outcome is Throwable) throw outcome
      return hostResult(outcome)
    } finally {
      DaemonHostBridge.results.remove(request.id)
    }
  }

  /** Points each slot at a fresh user class loader. */
  fun swapUserClassLoaders() {
    for (slot in slots) {
      val holder = holders[slot.index] ?: continue
      holder.swap()
      slot.childLoaderRef.set(holder.currentLoader())
    }
  }

  override fun shutdown() {
    slots.forEach { it.requests.put(DaemonHostBridge.SHUTDOWN) }
  }

  /** The sandbox's RenderResult is its own class: read it into the host's. */
  private fun hostResult(outcome: Any): RenderResult {
    if (outcome is RenderResult) return outcome
    fun read(name: String): Any? = outcome.javaClass.getMethod(name).invoke(outcome)
    @Suppress("UNCHECKED_CAST")
    return RenderResult(
      id = read("getId") as Long,
      classLoaderHashCode = read("getClassLoaderHashCode") as Int,
      classLoaderName = read("getClassLoaderName") as String,
      pngPath = read("getPngPath") as String?,
      metrics = read("getMetrics") as Map<String, Long>?,
    )
  }
}
