/*
 * MODIFIER_DIMENSION_CONSTRAINTS operation holding minimum and maximum float words; type selects a
 * companion constant: horizontal or vertical, plain or required.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcDimensionConstraintsModifier(
    val type: Int,
    val minimum: RcFloatWord,
    val maximum: RcFloatWord,
) : RcOperation {
    override val opcode: Int = RcOpcodes.MODIFIER_DIMENSION_CONSTRAINTS

    companion object {
        const val HORIZONTAL: Int = 0
        const val VERTICAL: Int = 1
        const val REQUIRED_HORIZONTAL: Int = 2
        const val REQUIRED_VERTICAL: Int = 3
    }
}
