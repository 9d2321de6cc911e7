/*
 * Pairs a target value id with a plain Int value under a fixed opcode.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcValueIntegerChangeAction(
  val targetValueId: Int,
  val value: Int,
) : RcOperation {
  override val opcode: Int = RcOpcodes.VALUE_INTEGER_CHANGE_ACTION
}
