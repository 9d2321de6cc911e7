package ee.alnera.composeai.renderer

import kotlinx.serialization.Serializable

/**
 * Drives a chain of gestures against the composition and captures
 * frames of the intermediate states, bundled in the given [format].
 */
@Serializable
data class InteractionCapture(
  val gesture: InteractionGesture = InteractionGesture.TAP,
  /**
   * Indices of the targets to gesture against, in order.
   */
  val targets: List<Int> = listOf(0),
  /**
   * Optional human-readable label for the captured frames.
   * Empty = no label.
   */
  val caption: String = "",
  /** How long to hold a [InteractionGesture.PRESS_AND_HOLD] gesture. */
  val holdMs: Int = DEFAULT_INTERACTION_HOLD_MS,
  /** Cooldown between sequential targets. */
  val gapMs: Int = DEFAULT_INTERACTION_GAP_MS,
  /**
   * Wait before the first captured frame. `0` = no wait.
   */
  val leadInMs: Int = DEFAULT_INTERACTION_LEAD_IN_MS,
  /** Frame interval (ms). Defaults to roughly 60 fps. */
  val frameIntervalMs: Int = DEFAULT_MOTION_FRAME_INTERVAL_MS,
  val format: MotionFormat = MotionFormat.APNG,
)
