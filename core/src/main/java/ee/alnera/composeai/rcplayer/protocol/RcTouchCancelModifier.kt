/*
 * Declares the parameterless touch-cancel modifier, whose only data is its fixed opcode.
 */
package ee.alnera.composeai.rcplayer.protocol

/** `TOUCH_CANCEL_MODIFIER` (opcode 225). */
data object RcTouchCancelModifier : RcOperation {
  override val opcode: Int = RcOpcodes.MODIFIER_TOUCH_CANCEL
}
