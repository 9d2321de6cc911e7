package ee.alnera.composeai.rcplayer.protocol

/**
 * RC collection op: look up a string in a list by the integer value behind [indexId].
 */
data class RcTextLookupInt(
  val outId: Int,
  val listId: Int,
  val indexId: Int,
) : RcOperation {
  /**
   * The index is taken from the value stored at indexId, not a literal.
   */
  override val opcode: Int = RcOpcodes.TEXT_LOOKUP_INT
}
