/*
 * Operation holding an output id, a list id and a float-word index, under the ID_LOOKUP opcode.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcIdLookup(
    val outId: Int,
    val listId: Int,
    val index: RcFloatWord,
) : RcOperation {
    override val opcode = RcOpcodes.ID_LOOKUP
}
