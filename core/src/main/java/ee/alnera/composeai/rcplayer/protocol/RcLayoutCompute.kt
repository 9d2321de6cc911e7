package ee.alnera.composeai.rcplayer.protocol

/**
 * Starts a layout computation.
 *
 * The layout type is one of the constants [MEASURE] or [POSITION].
 *
 * @param type is the layout operation to perform (MEASURE = 0, POSITION = 1)
 * @param boundsId id of the bounds variable of the layout request
 * @param animateChanges if true, animates the layout changes. If false, layout changes are rendered
 *   instantaneously.
 */
data class RcLayoutCompute(
  val type: Int,
  val boundsId: Int,
  val animateChanges: Boolean,
) : RcOperation {
  override val opcode: Int
    get() = RcOpcodes.LAYOUT_COMPUTE

  /**
   * Only 0 and 1 are defined for type, and nothing here rejects other values.
   */
  companion object {
    const val MEASURE = 0
    const val POSITION = 1
  }
}
