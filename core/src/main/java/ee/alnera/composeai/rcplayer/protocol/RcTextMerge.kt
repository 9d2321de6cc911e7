package ee.alnera.composeai.rcplayer.protocol

/**
 * RC collection op: concatenate two string values and store the result in [outId].
 */
data class RcTextMerge(
  val outId: Int,
  val leftId: Int,
  val rightId: Int,
) : RcOperation {
  /**
   * Fixed opcode; leftId comes first in the merged result, so swapping the ids changes it.
   */
  override val opcode: Int = RcOpcodes.TEXT_MERGE
}
