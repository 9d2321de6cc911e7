/*
 * Pairs a Long target value id with a Long expression id under a fixed opcode.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcValueIntegerExpressionChangeAction(
  val targetValueId: Long,
  val expressionId: Long,
) : RcOperation {
  override val opcode: Int = RcOpcodes.VALUE_INTEGER_EXPRESSION_CHANGE_ACTION
}
