/*
 * Pairs a target value id with a float word under a fixed opcode that equals and copy ignore.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcValueFloatChangeAction(
  val targetValueId: Int,
  val value: RcFloatWord,
) : RcOperation {
  override val opcode: Int = RcOpcodes.VALUE_FLOAT_CHANGE_ACTION
}
