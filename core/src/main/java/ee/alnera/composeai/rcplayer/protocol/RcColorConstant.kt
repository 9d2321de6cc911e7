package ee.alnera.composeai.rcplayer.protocol

/**
 * Opcode 138 — `ColorConstant`. Pairs an `id` with an ARGB colour value.
 */
data class RcColorConstant(
  val id: Int,
  val argb: Int,
) : RcOperation {
  /**
   * argb is a signed Int, so opaque colours are negative: 0xFFFF0000 is stored as -65536.
   */
  override val opcode: Int = RcOpcodes.COLOR_CONSTANT
}
