/*
 * Host action operation that carries only an action id, under the HOST_ACTION opcode.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcHostAction(
    val actionId: Int,
) : RcOperation {
    override val opcode = RcOpcodes.HOST_ACTION
}
