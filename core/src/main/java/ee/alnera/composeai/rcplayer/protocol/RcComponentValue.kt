/*
 * Describes an operation pairing a component id with a value id, the kind of value picked by type
 * from the codes below.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcComponentValue(
    val type: Int,
    val componentId: Int,
    val valueId: Int,
) : RcOperation {
    override val opcode = RcOpcodes.COMPONENT_VALUE

    companion object {
        const val WIDTH = 0
        const val HEIGHT = 1
        const val LOCAL_X = 2
        const val LOCAL_Y = 3
        const val ROOT_X = 4
        const val ROOT_Y = 5
        const val CONTENT_WIDTH = 6
        const val CONTENT_HEIGHT = 7
        /**
         * Spans WIDTH 0 to CONTENT_HEIGHT 7, so a membership check passes only the eight codes
         * above.
         */
        val VALID_TYPES = 0..7
    }
}
