package ee.alnera.composeai.rcplayer.protocol

/** Modifier offset, stored as raw float words. */
data class RcOffsetModifier(
  val x: RcFloatWord,
  val y: RcFloatWord,
) : RcOperation {
  /**
   * Fixed per class, so every offset modifier encodes under the same opcode.
   */
  override val opcode: Int = RcOpcodes.MODIFIER_OFFSET
}
