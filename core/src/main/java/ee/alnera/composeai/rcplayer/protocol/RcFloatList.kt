/*
 * Carries a list of float words under one id.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcFloatList(val id: Int, val values: List<RcFloatWord>) : RcOperation {
    override val opcode: Int = RcOpcodes.FLOAT_LIST
}
