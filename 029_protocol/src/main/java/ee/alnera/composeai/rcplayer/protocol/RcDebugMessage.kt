package ee.alnera.composeai.rcplayer.protocol

/**
 * The private constructor means instances cannot be built directly from outside this class.
 */
data class RcDebugMessage private constructor(
    val textId: Int,
    val value: RcFloatWord,
    val flags: Int,
) : RcOperation {
    override val opcode: Int = 179

    companion object {
        const val SHOW_USAGE: Int = 1
    }
}
