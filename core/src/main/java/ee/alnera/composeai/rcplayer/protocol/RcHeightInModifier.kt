/*
 * Height-in modifier operation holding minimum and maximum as RcFloatWord values.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcHeightInModifier(
    val minimum: RcFloatWord,
    val maximum: RcFloatWord,
) : RcOperation {
    override val opcode: Int = RcOpcodes.MODIFIER_HEIGHT_IN
}
