package ee.alnera.composeai.daemon

import java.util.concurrent.atomic.AtomicLong

/** Hands out render request ids, unique and increasing within this process. */
object RenderHost {
  private val requestIds = AtomicLong(0)

  fun nextRequestId(): Long = requestIds.incrementAndGet()
}
