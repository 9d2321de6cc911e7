package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** Storyboard of interactions to play back-to-back as a GIF. */
@Serializable
data class FocusGifCapture(
  val steps: List<FocusCapture>,
  val frameDelayMs: Int = DEFAULT_FOCUS_GIF_FRAME_DELAY_MS,
)
