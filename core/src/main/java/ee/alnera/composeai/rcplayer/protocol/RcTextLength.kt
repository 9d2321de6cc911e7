package ee.alnera.composeai.rcplayer.protocol

/**
 * RC collection op: length of a string.
 */
data class RcTextLength(val outId: Int, val textId: Int) : RcOperation {
    /**
     * Fixed opcode; the result goes to outId, read from the string at textId.
     */
    override val opcode: Int = RcOpcodes.TEXT_LENGTH
}
