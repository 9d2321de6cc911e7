package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** Scroll capture settings; only [mode] is required. [maxScrollPx] 0 means no limit. */
@Serializable
data class ScrollCapture(
  val mode: ScrollMode,
  val axis: ScrollAxis = ScrollAxis.VERTICAL,
  val maxScrollPx: Int = 0,
  val reduceMotion: Boolean = true,
  val frameIntervalMs: Int = 0,
)
