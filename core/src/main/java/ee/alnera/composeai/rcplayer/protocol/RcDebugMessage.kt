/*
 * DEBUG_MESSAGE operation with a text id, a float word and flags such as SHOW_USAGE.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcDebugMessage(
    val textId: Int,
    val value: RcFloatWord,
    val flags: Int,
) : RcOperation {
    override val opcode: Int = RcOpcodes.DEBUG_MESSAGE

    companion object {
        const val SHOW_USAGE: Int = 1
    }
}
