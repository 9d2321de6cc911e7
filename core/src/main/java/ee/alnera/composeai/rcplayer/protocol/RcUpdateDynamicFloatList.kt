/*
 * Carries a list id, an index word and a value word as an operation whose opcode is fixed.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcUpdateDynamicFloatList(
  val listId: Int,
  val index: RcFloatWord,
  val value: RcFloatWord,
) : RcOperation {
  override val opcode: Int = RcOpcodes.UPDATE_DYNAMIC_FLOAT_LIST
}
