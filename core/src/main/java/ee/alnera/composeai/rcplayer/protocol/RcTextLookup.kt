package ee.alnera.composeai.rcplayer.protocol

/**
 * RC collection op: look up a string in a list by a float index.
 */
data class RcTextLookup(
  val outId: Int,
  val listId: Int,
  val index: RcFloatWord,
) : RcOperation {
  /**
   * The index is a float word, unlike RcTextLookupInt, which takes an id.
   */
  override val opcode: Int = RcOpcodes.TEXT_LOOKUP
}
