package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Payload shape for `renderStarted` notifications.
 *
 * - `id`: identifies the render this notification belongs to.
 * - `queuedMs`: elapsed milliseconds since the render request entered
 *   the daemon's render queue. `0` when the render started without
 *   waiting.
 */
@Serializable
data class RenderStartedParams(
  val id: String,
  val queuedMs: Long,
)
