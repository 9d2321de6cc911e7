/*
 * Declares the parameterless touch-up modifier, whose only data is its fixed opcode.
 */
package ee.alnera.composeai.rcplayer.protocol

/** `TOUCH_UP_MODIFIER` (opcode 220). */
data object RcTouchUpModifier : RcOperation {
  override val opcode: Int = RcOpcodes.MODIFIER_TOUCH_UP
}
