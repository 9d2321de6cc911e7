/*
 * Declares a float function id and the ids of its parameters.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcFloatFunctionDefine(
    val id: Int,
    val parameterIds: List<Int>,
) : RcOperation {
    override val opcode: Int = RcOpcodes.FUNCTION_DEFINE
}
