package ee.alnera.composeai.rcplayer.protocol

/**
 * Opcode 134 — `ColorExpression`. Fields: `outId`, `modeAndAlpha`, `first`, `second` and `third`.
 * The mode sits in the low byte of `modeAndAlpha` (see [mode]).
 */
data class RcColorExpression(
  val outId: Int,
  val modeAndAlpha: Int,
  val first: Int,
  val second: Int,
  val third: Int,
) : RcOperation {
  override val opcode: Int = RcOpcodes.COLOR_EXPRESSIONS

  /**
   * Keeps only the low byte, so higher bits never change the mode: modeAndAlpha 0x0305 gives 5,
   * ARGB_MODE.
   */
  val mode: Int
    get() = modeAndAlpha and 0xFF

  companion object {
    const val COLOR_COLOR_INTERPOLATE: Int = 0
    const val ID_COLOR_INTERPOLATE: Int = 1
    const val COLOR_ID_INTERPOLATE: Int = 2
    const val ID_ID_INTERPOLATE: Int = 3
    const val HSV_MODE: Int = 4
    const val ARGB_MODE: Int = 5
    const val IDARGB_MODE: Int = 6
  }
}
