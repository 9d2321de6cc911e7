/*
 * Holds one collapsible row layout operation as an immutable five-value record, tagged with a
 * fixed opcode.
 */
package ee.alnera.composeai.rcplayer.protocol

/**
 * Opcode 230 — `CollapsibleRowLayout`. Same shape as [RcCollapsibleColumnLayout].
 */
data class RcCollapsibleRowLayout(
  val componentId: Int,
  val animationId: Int,
  val horizontalPositioning: Int,
  val verticalPositioning: Int,
  val spacedBy: RcFloatWord,
) : RcOperation {
  /**
   * Declared in the body, not the constructor, so it stays out of equals, hashCode, toString and
   * copy.
   */
  override val opcode: Int = RcOpcodes.LAYOUT_COLLAPSIBLE_ROW
}
