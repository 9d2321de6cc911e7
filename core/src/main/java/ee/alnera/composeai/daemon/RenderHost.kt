package ee.alnera.composeai.daemon

import java.util.concurrent.atomic.AtomicLong

/** A host that renders [RenderRequest]s; RobolectricHost is the one that runs them in a sandbox. */
interface RenderHost {
  fun start()

  fun submit(request: RenderRequest, timeoutMs: Long): RenderResult

  fun shutdown()

  companion object {
    private val requestIds = AtomicLong(0)

    /** Hands out render request ids, unique and increasing within this process. */
    fun nextRequestId(): Long = requestIds.incrementAndGet()
  }
}
