package ee.alnera.composeai.daemon

/** What a stopped recording captured: its frame count, length and the folder of its frames. */
data class RecordingResult(
  val frameCount: Int,
  val durationMs: Long,
  val framesDir: String,
)
