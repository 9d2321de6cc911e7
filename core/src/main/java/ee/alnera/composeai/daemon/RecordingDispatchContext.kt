package ee.alnera.composeai.daemon

/** The time of one recorded input dispatch, in nanoseconds and in milliseconds. */
interface RecordingDispatchContext {
  val tNanos: Long
  val tMs: Long
}
