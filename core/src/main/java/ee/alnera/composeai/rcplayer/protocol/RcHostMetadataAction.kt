/*
 * Host action operation that pairs an action id with a metadata text id, under
 * HOST_METADATA_ACTION.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcHostMetadataAction(
    val actionId: Int,
    val metadataTextId: Int,
) : RcOperation {
    override val opcode = RcOpcodes.HOST_METADATA_ACTION
}
