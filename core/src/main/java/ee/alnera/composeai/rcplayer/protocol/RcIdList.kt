/*
 * Operation that binds an id to an ordered list of ids, under the ID_LIST opcode.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcIdList(
    val id: Int,
    val ids: List<Int>,
) : RcOperation {
    override val opcode = RcOpcodes.ID_LIST
}
