package ee.alnera.composeai.rcplayer.protocol

/**
 * RC op: format a float value into text using the given digit counts and flags.
 */
data class RcTextFromFloat(
  val outId: Int,
  val value: RcFloatWord,
  val digitsBefore: Int,
  val digitsAfter: Int,
  val flags: Int,
) : RcOperation {
  /**
   * Fixed opcode; digit counts and flags are carried as given, with no range check here.
   */
  override val opcode: Int = RcOpcodes.TEXT_FROM_FLOAT
}
