package ee.alnera.composeai.rcplayer.protocol

/**
 * Draws text warped onto a circular arc.
 */
data class RcDrawTextOnCircle(
    /** Text id. */
    val textId: Int,
    /** Circle centre x. */
    val centerX: RcFloatWord,
    /** Circle centre y. */
    val centerY: RcFloatWord,
    /** Circle radius. */
    val radius: RcFloatWord,
    /** Start angle. */
    val startAngle: RcFloatWord,
    /** Radial offset for warped glyphs. */
    val warpRadiusOffset: RcFloatWord,
    /** Alignment along the start angle. */
    val alignment: Int,
    /** Inside/outside placement. */
    val placement: Int
) : RcOperation {
    /**
     * Fixed wire opcode identifying this operation; it must stay 57 and differ from every other
     * operation's opcode, or streams decode into the wrong type.
     */
    override val opcode: Int = RcOpcodes.DRAW_TEXT_ON_CIRCLE

    /**
     * Values for alignment and placement; other integers are not given a meaning here.
     */
    companion object {
        /** Align from start angle. */
        const val ALIGN_START = 0

        /** Align centred on start angle. */
        const val ALIGN_CENTER = 1

        /** Align ending at start angle. */
        const val ALIGN_END = 2

        /** Place text outside the radius. */
        const val PLACEMENT_OUTSIDE = 0

        /** Place text inside the radius. */
        const val PLACEMENT_INSIDE = 1
    }
}
