/*
 * Describes a conditional operation comparing left and right float words, the comparison picked by
 * type from the companion codes 0 to 6.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcConditionalOperations(
    val type: Int,
    val left: RcFloatWord,
    val right: RcFloatWord,
) : RcOperation {
    override val opcode = RcOpcodes.CONDITIONAL_OPERATIONS

    companion object {
        const val EQUAL = 0
        const val NOT_EQUAL = 1
        const val LESS_THAN = 2
        const val LESS_THAN_OR_EQUAL = 3
        const val GREATER_THAN = 4
        const val GREATER_THAN_OR_EQUAL = 5
        const val CHANGED = 6
    }
}
