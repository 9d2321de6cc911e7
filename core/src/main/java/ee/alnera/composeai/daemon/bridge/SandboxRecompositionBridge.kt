/*
 * Recomposition counts of the held sessions, shared between the sandbox (PerCompositionObserver
 * writes them) and the host (the daemon reads them). Counts are kept per open (previewId,
 * streamId) stream and keyed by the scope's identity hash; marks for a stream that is not open
 * are dropped.
 */
package ee.alnera.composeai.daemon.bridge

import java.util.concurrent.ConcurrentHashMap

object SandboxRecompositionBridge {
  /** Per scope: how often it recomposed, and how often a state read invalidated it. */
  class Counters {
    @JvmField val recomposed = ConcurrentHashMap<Int, Int>()
    @JvmField val invalidated = ConcurrentHashMap<Int, Int>()
  }

  private val streams = ConcurrentHashMap<String, Counters>()

  private fun key(previewId: String, streamId: String) = "$previewId\u0000$streamId"

  /** Starts counting for the stream, from zero. */
  fun open(previewId: String, streamId: String) {
    streams[key(previewId, streamId)] = Counters()
  }

  /** Stops counting for the stream and drops its counts. */
  fun close(previewId: String, streamId: String) {
    streams.remove(key(previewId, streamId))
  }

  /** The stream's counts, or null when it is not open. */
  fun counters(previewId: String, streamId: String): Counters? = streams[key(previewId, streamId)]

  fun markRecomposed(previewId: String, streamId: String, scope: Int) {
    counters(previewId, streamId)?.recomposed?.merge(scope, 1, Int::plus)
  }

  fun markInvalidated(previewId: String, streamId: String, scope: Int) {
    counters(previewId, streamId)?.invalidated?.merge(scope, 1, Int::plus)
  }

  fun markDisposed(previewId: String, streamId: String, scope: Int) {
    counters(previewId, streamId)?.let {
      it.recomposed.remove(scope)
      it.invalidated.remove(scope)
    }
  }
}
