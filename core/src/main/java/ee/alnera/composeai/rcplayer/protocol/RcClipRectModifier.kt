package ee.alnera.composeai.rcplayer.protocol

/**
 * Opcode 108 — `ClipRectModifier`. Carries no fields.
 */
data object RcClipRectModifier : RcOperation {
  /**
   * This is a data object because there are no fields, so every occurrence is this same instance.
   */
  override val opcode: Int = RcOpcodes.MODIFIER_CLIP_RECT
}
