/*
 * Height modifier operation holding a type code and a float-word value, tagged with the
 * MODIFIER_HEIGHT opcode.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcHeightModifier(
    val type: Int,
    val value: RcFloatWord,
) : RcOperation {
    override val opcode = RcOpcodes.MODIFIER_HEIGHT
}
