package ee.alnera.composeai.rcplayer.protocol

/**
 * Operation with two float arguments; [opcode] picks which transform they describe.
 */
data class RcTransform2(
    override val opcode: Int,
    val first: RcFloatWord,
    val second: RcFloatWord,
) : RcOperation
