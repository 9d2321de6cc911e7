/*
 * Declares the parameterless touch-down modifier, whose only data is its fixed opcode.
 */
package ee.alnera.composeai.rcplayer.protocol

/** `TOUCH_DOWN_MODIFIER` (opcode 219). */
data object RcTouchDownModifier : RcOperation {
  override val opcode: Int = RcOpcodes.MODIFIER_TOUCH_DOWN
}
