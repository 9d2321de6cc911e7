package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Every field after kind defaults to null, so a decoded message may omit any of them; only
 * recordingId and kind must appear.
 */
@Serializable
data class RecordingInputParams(
    val recordingId: String,
    val kind: InteractiveInputKind,
    // Optional pixel coordinates of the input.
    val pixelX: Int? = null,
    val pixelY: Int? = null,
    // Optional semantics target of the input.
    val target: SemanticsInputTarget? = null,
    val pointerId: Int? = null,
    val scrollDeltaY: Float? = null,
    val keyCode: String? = null,
    val text: String? = null,
    val pointerType: String? = null,
)
