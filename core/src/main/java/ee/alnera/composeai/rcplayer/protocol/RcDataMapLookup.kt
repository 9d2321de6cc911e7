/*
 * DATA_MAP_LOOKUP operation carrying an output id, a map id and a key text id.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcDataMapLookup(
    val outId: Int,
    val mapId: Int,
    val keyTextId: Int,
) : RcOperation {
    override val opcode: Int = RcOpcodes.DATA_MAP_LOOKUP
}
