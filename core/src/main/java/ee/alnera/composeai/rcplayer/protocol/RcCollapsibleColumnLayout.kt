package ee.alnera.composeai.rcplayer.protocol

/**
 * Opcode 233 — `CollapsibleColumnLayout`. Fields: `componentId`, `animationId`,
 * `horizontalPositioning`, `verticalPositioning` and `spacedBy` (a [RcFloatWord]).
 */
data class RcCollapsibleColumnLayout(
  val componentId: Int,
  val animationId: Int,
  val horizontalPositioning: Int,
  val verticalPositioning: Int,
  val spacedBy: RcFloatWord,
) : RcOperation {
  /**
   * Opcode 233 marks the column form; RcCollapsibleRowLayout has the same fields under 230.
   */
  override val opcode: Int = RcOpcodes.LAYOUT_COLLAPSIBLE_COLUMN
}
