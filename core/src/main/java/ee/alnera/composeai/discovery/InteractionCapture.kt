package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * A gesture-driven capture: the gesture and targets to interact with, its timing, and the output
 * format.
 */
@Serializable
data class InteractionCapture(
  val gesture: InteractionGesture,
  val targets: List<Int>,
  val caption: String = "",
  val holdMs: Int,
  val gapMs: Int,
  val leadInMs: Int,
  val frameIntervalMs: Int,
  val format: MotionFormat = MotionFormat.APNG,
)
