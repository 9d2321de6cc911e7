/*
 * Wraps a raw integer time-reading code in an inline value class that exposes the selector it
 * masks out and whether frames must keep running, with named constants for the known selectors.
 */
package ee.alnera.composeai.rcplayer.protocol

/**
 * Kind of time reading for [RcTimeAttribute]. The low byte of [wireValue] selects the reading;
 * readings 0, 1 and 14 change from frame to frame and so need continuous frames.
 */
@JvmInline
value class RcTimeAttributeType(val wireValue: Int) {
  /**
   * Keeps only the low eight bits, so a wire value of 0x10E gives 14, the same selector as
   * FromDocumentLoadSeconds.
   */
  val executionValue: Int
    get() = wireValue and 0xFF

  /**
   * Tests the masked value rather than wireValue, so higher bits never change this answer.
   */
  val requiresContinuousFrames: Boolean
    get() = executionValue == 0 || executionValue == 1 || executionValue == 14

  companion object {
    val FromNowSeconds: RcTimeAttributeType = RcTimeAttributeType(0)
    val FromNowMinutes: RcTimeAttributeType = RcTimeAttributeType(1)
    val FromNowHours: RcTimeAttributeType = RcTimeAttributeType(2)
    val FromArgumentSeconds: RcTimeAttributeType = RcTimeAttributeType(3)
    val FromArgumentMinutes: RcTimeAttributeType = RcTimeAttributeType(4)
    val FromArgumentHours: RcTimeAttributeType = RcTimeAttributeType(5)
    val Second: RcTimeAttributeType = RcTimeAttributeType(6)
    val Minute: RcTimeAttributeType = RcTimeAttributeType(7)
    val Hour: RcTimeAttributeType = RcTimeAttributeType(8)
    val DayOfMonth: RcTimeAttributeType = RcTimeAttributeType(9)
    val MonthZeroBased: RcTimeAttributeType = RcTimeAttributeType(10)
    val DayOfWeekZeroBased: RcTimeAttributeType = RcTimeAttributeType(11)
    val Year: RcTimeAttributeType = RcTimeAttributeType(12)
    /**
     * Selector 13 has no named constant here.
     */
    val FromDocumentLoadSeconds: RcTimeAttributeType = RcTimeAttributeType(14)
    val DayOfYear: RcTimeAttributeType = RcTimeAttributeType(15)
  }
}
