/*
 * Operation that holds a single id; unlike the other operations, it takes its opcode from the
 * caller.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcIdOperation(
    override val opcode: Int,
    val id: Int,
) : RcOperation
