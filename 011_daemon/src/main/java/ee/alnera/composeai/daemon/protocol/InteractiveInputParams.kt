package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Serialized protocol message; all input fields but stream id and kind default to null when
 * absent.
 */
@Serializable
data class InteractiveInputParams(
  val frameStreamId: String,
  val kind: InteractiveInputKind,
  val pixelX: Int? = null,
  val pixelY: Int? = null,
  val target: SemanticsInputTarget? = null,
  val pointerId: Int? = null,
  val scrollDeltaY: Float? = null,
  val keyCode: String? = null,
)
