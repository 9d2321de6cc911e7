package ee.alnera.composeai.rcplayer.protocol

/**
 * Opcode 235 — `CollapsiblePriorityModifier`. Fields: `orientation` ([HORIZONTAL] or [VERTICAL])
 * and `priority` (a [RcFloatWord]).
 */
data class RcCollapsiblePriorityModifier(
  val orientation: Int,
  val priority: RcFloatWord,
) : RcOperation {
  override val opcode: Int = RcOpcodes.MODIFIER_COLLAPSIBLE_PRIORITY

  companion object {
    /**
     * Orientation is a plain Int, and nothing here rejects values other than 0 or 1.
     */
    const val HORIZONTAL: Int = 0

    const val VERTICAL: Int = 1
  }
}
