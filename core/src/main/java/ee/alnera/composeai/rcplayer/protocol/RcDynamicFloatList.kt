package ee.alnera.composeai.rcplayer.protocol

/**
 * Declares a dynamic list of floats.
 */
data class RcDynamicFloatList(
    val id: Int,
    val length: RcFloatWord
) : RcOperation {
    /**
     * Opcode 197 marks this declaration; length is a float word, not an int.
     */
    override val opcode: Int = RcOpcodes.DYNAMIC_FLOAT_LIST
}
