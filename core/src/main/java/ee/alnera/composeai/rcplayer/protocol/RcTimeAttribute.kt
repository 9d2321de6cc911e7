package ee.alnera.composeai.rcplayer.protocol

/**
 * `TIME_ATTRIBUTE` (core opcode 172): derive a time-like value from [timeId] and store it in
 * [outId].
 */
data class RcTimeAttribute(
    val outId: Int,
    val timeId: Int,
    val type: RcTimeAttributeType,
    val argumentIds: List<Int> = emptyList(),
) : RcOperation {
    /**
     * The opcode is fixed per class and is not part of equality, since it is declared in the body
     * rather than the constructor.
     */
    override val opcode: Int = RcOpcodes.ATTRIBUTE_TIME
}
