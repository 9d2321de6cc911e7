package ee.alnera.composeai.rcplayer.protocol

/**
 * RC data op: store a string.
 */
data class RcTextData(val id: Int, val text: String) : RcOperation {
    /**
     * The opcode is fixed per class, not a constructor parameter, so equal data instances always
     * share it.
     */
    override val opcode: Int = RcOpcodes.DATA_TEXT
}
