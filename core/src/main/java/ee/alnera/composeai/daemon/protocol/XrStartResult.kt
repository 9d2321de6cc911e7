package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Result of starting an XR frame stream: the `frameStreamId` and the [codec] of its frames.
 *
 * [available] defaults to `true` and is encoded only when it differs from that default.
 */
@Serializable
data class XrStartResult(val frameStreamId: String, val codec: StreamCodec, val available: Boolean = true)
