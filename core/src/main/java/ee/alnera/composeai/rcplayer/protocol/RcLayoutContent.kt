package ee.alnera.composeai.rcplayer.protocol

/**
 * This operation provides the component id to be updated.
 *
 * @param componentId component id
 */
data class RcLayoutContent(
  val componentId: Int,
) : RcOperation {
  /**
   * Opcode 201; this record carries only the id of the component to update.
   */
  override val opcode: Int
    get() = RcOpcodes.LAYOUT_CONTENT
}
