/*
 * Pairs a target value id with an expression id under a fixed opcode.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcValueFloatExpressionChangeAction(
  val targetValueId: Int,
  val expressionId: Int,
) : RcOperation {
  override val opcode: Int = RcOpcodes.VALUE_FLOAT_EXPRESSION_CHANGE_ACTION
}
