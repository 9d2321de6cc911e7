package ee.alnera.composeai.rcplayer.protocol

/**
 * Draws text using a path as the baseline.
 */
data class RcDrawTextOnPath(
    /** Text id. */
    val textId: Int,
    /** Source path id. */
    val pathId: Int,
    /** Horizontal offset along the path. */
    val horizontalOffset: RcFloatWord,
    /** Vertical offset relative to the path. */
    val verticalOffset: RcFloatWord
) : RcOperation {
    /**
     * Fixed opcode 53 for this operation; changing it breaks decoding of existing streams.
     */
    override val opcode: Int = RcOpcodes.DRAW_TEXT_ON_PATH
}
