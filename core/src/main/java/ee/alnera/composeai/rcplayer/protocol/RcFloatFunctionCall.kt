/*
 * Records a call to a float function by id, with its arguments as float words.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcFloatFunctionCall(
    val functionId: Int,
    val arguments: List<RcFloatWord>,
) : RcOperation {
    override val opcode: Int = RcOpcodes.FUNCTION_CALL
}
