package ee.alnera.composeai.rcplayer.protocol

/**
 * Float expression by id, with an optional animation spec.
 */
data class RcFloatExpression(
    val id: Int,
    val expression: List<RcFloatWord>,
    val animation: List<RcFloatWord>?
) : RcOperation {
    /**
     * Opcode 81; animation is null when the expression has no animation spec.
     */
    override val opcode: Int = RcOpcodes.ANIMATED_FLOAT
}
