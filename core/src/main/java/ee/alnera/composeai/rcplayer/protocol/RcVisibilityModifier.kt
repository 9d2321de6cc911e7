/*
 * Carries a single visibility id as an operation with a fixed opcode.
 */
package ee.alnera.composeai.rcplayer.protocol

data class RcVisibilityModifier(
  val visibilityId: Int,
) : RcOperation {
  override val opcode: Int = RcOpcodes.MODIFIER_VISIBILITY
}
