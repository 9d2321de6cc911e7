/*
 * Serializable parameters that pair a frame stream id with a Float progress value.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
data class InteractiveSetLottieParams(
  val frameStreamId: String,
  val progress: Float
)
