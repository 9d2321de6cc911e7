/*
 * Carries an Int type and a float value word under a fixed opcode.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcWidthModifier(
  val type: Int,
  val value: RcFloatWord,
) : RcOperation {
  override val opcode: Int = RcOpcodes.MODIFIER_WIDTH
}
