package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Result of starting a frame stream.
 *
 * - [frameStreamId] opaque handle identifying the stream.
 * - [codec] codec the stream's frames are encoded with.
 * - [heldSession] whether the daemon holds a session for the stream.
 * - [fallbackReason] optional reason text; `null` unless provided.
 */
@Serializable
public data class StreamStartResult(
  val frameStreamId: String,
  val codec: StreamCodec,
  val heldSession: Boolean,
  val fallbackReason: String? = null,
)
