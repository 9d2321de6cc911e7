package ee.alnera.composeai.rcplayer.protocol

/**
 * Opcode 59 — click modifier. Carries no fields.
 */
data object RcClickModifier : RcOperation {
  /**
   * With no fields, one shared data object instance stands for every click modifier.
   */
  override val opcode: Int = RcOpcodes.MODIFIER_CLICK
}
