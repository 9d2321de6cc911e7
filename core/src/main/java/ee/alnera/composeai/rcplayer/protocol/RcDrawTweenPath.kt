package ee.alnera.composeai.rcplayer.protocol

/**
 * Draws a path tweened between two path ids.
 */
data class RcDrawTweenPath(
    val path1Id: Int,
    val path2Id: Int,
    val tween: RcFloatWord,
    val start: RcFloatWord,
    val stop: RcFloatWord
) : RcOperation {
    /**
     * Opcode 125 identifies tweened path drawing; keep it unique.
     */
    override val opcode: Int = RcOpcodes.DRAW_TWEEN_PATH
}
