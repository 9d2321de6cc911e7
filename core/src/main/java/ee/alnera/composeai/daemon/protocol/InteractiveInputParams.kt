package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** Params for one interactive input event. */
@Serializable
public data class InteractiveInputParams(
    /** Id of the frame stream the input is sent to. */
    val frameStreamId: String,
    /** Input kind. */
    val kind: InteractiveInputKind,
    /** Pixel x coordinate. */
    val pixelX: Int? = null,
    /** Pixel y coordinate. */
    val pixelY: Int? = null,
    /** Semantics target of the input. */
    val target: SemanticsInputTarget? = null,
    /** Pointer id. */
    val pointerId: Int? = null,
    /** Vertical scroll delta. */
    val scrollDeltaY: Float? = null,
    /** Key code. */
    val keyCode: String? = null,
    /** Text payload. */
    val text: String? = null,
    /** Pointer type. */
    val pointerType: String? = null,
)
