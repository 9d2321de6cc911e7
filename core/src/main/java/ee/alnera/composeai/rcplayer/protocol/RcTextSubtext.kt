package ee.alnera.composeai.rcplayer.protocol

/**
 * Takes the substring of string `textId` at `(start, length)` and stores
 * the result in string id `outId`.
 */
public data class RcTextSubtext(
    public val outId: Int,
    public val textId: Int,
    public val start: RcFloatWord,
    public val length: RcFloatWord,
) : RcOperation {
    /**
     * Opcode is fixed per type; start and length stay RcFloatWord rather than plain numbers.
     */
    override val opcode: Int = RcOpcodes.TEXT_SUBTEXT
}
