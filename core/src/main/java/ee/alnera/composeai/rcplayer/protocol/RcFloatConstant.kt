package ee.alnera.composeai.rcplayer.protocol

/**
 * Declares a constant float value by id.
 */
data class RcFloatConstant(
    val id: Int,
    val value: RcFloatWord
) : RcOperation {
    /**
     * Opcode 80 declares constants; expressions use the next code, 81.
     */
    override val opcode: Int = RcOpcodes.DATA_FLOAT
}
