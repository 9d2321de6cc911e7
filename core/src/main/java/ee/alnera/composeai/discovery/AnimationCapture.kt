package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * Animation-recording parameters on a preview.
 */
@Serializable
public data class AnimationCapture(
  val durationMs: Int,
  val frameIntervalMs: Int,
  val showCurves: Boolean = false,
  val format: MotionFormat = MotionFormat.GIF,
  val caption: String = "",
)
