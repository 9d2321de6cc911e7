package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Params for an input event sent to the recording identified by [recordingId]. [kind] selects
 * the input; the optional fields carry its data: [pixelX]/[pixelY] for a position, [pointerId]
 * for the pointer, [scrollDeltaY] for a scroll and [keyCode] for a key.
 */
@Serializable
data class RecordingInputParams(
  val recordingId: String,
  val kind: InteractiveInputKind,
  val pixelX: Int? = null,
  val pixelY: Int? = null,
  val pointerId: Int? = null,
  val scrollDeltaY: Float? = null,
  val keyCode: String? = null,
)
