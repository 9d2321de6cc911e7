package ee.alnera.composeai.rcplayer.protocol

/**
 * Transforms string `textId` at `(start, length)` and stores the result
 * in string id `outId`.
 *
 * `operation` is a code selecting the transformation.
 */
public data class RcTextTransform(
    public val outId: Int,
    public val textId: Int,
    public val start: RcFloatWord,
    public val length: RcFloatWord,
    public val operation: Int,
) : RcOperation {
    /**
     * Opcode 199 differs from the subtext opcode 182 even though both share the `(start, length)`
     * range fields.
     */
    override val opcode: Int = RcOpcodes.TEXT_TRANSFORM
}
