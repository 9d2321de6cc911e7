/*
 * Named host action operation that pairs a name text id with a typed RcHostNamedActionValue.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcHostNamedAction(
    val nameTextId: Int,
    val value: RcHostNamedActionValue,
) : RcOperation {
    override val opcode = RcOpcodes.HOST_NAMED_ACTION
}
