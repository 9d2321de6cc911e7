package ee.alnera.composeai.renderer

import kotlinx.serialization.Serializable

/**
 * Settings for capturing a preview's animation as a series of frames.
 */
@Serializable
public data class AnimationCapture(
  /** Total animation duration to capture, in milliseconds. */
  val durationMs: Int,
  /** Time between captured frames, in milliseconds. */
  val frameIntervalMs: Int,
  /** Whether to show the animation curves. */
  val showCurves: Boolean = false,
)
