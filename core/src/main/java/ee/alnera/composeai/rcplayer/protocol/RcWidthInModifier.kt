/*
 * Carries minimum and maximum float words as an operation with a fixed opcode.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcWidthInModifier(
  val minimum: RcFloatWord,
  val maximum: RcFloatWord,
) : RcOperation {
  override val opcode: Int = RcOpcodes.MODIFIER_WIDTH_IN
}
