package ee.alnera.composeai.rcplayer.protocol

/**
 * RC collection op: measure a string.
 */
data class RcTextMeasure(
  val outId: Int,
  val textId: Int,
  val type: Int,
) : RcOperation {
  /**
   * Fixed opcode; type is passed through unchecked in this class.
   */
  override val opcode: Int = RcOpcodes.TEXT_MEASURE
}
