package ee.alnera.composeai.renderer

import kotlinx.serialization.Serializable

/**
 * A sequence of [FocusCapture] steps whose frames are combined into one animated GIF.
 */
@Serializable
data class FocusGifCapture(
    val steps: List<FocusCapture>,
    /** Pause between frames, in milliseconds. */
    val frameDelayMs: Int = DEFAULT_FOCUS_GIF_FRAME_DELAY_MS,
)
