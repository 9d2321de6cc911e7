/*
 * Pairs a target value id with a second value id under a fixed opcode.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcValueStringChangeAction(
  val targetValueId: Int,
  val valueId: Int,
) : RcOperation {
  override val opcode: Int = RcOpcodes.VALUE_STRING_CHANGE_ACTION
}
