package ee.alnera.composeai.rcplayer.protocol

/**
 * Wire operation setting the drawing order of a component as a float word.
 */
data class RcZIndexModifier(
  val value: RcFloatWord,
) : RcOperation {
  override val opcode: Int = RcOpcodes.MODIFIER_ZINDEX
}
