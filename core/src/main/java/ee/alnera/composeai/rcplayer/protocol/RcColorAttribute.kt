package ee.alnera.composeai.rcplayer.protocol

/**
 * Opcode 180 — `ColorAttribute`. Fields: `outId`, `colorId` and `type`, where `type` selects the
 * colour component (one of the `COLOR_*` constants).
 */
data class RcColorAttribute(
  val outId: Int,
  val colorId: Int,
  val type: Int,
) : RcOperation {
  override val opcode: Int = RcOpcodes.ATTRIBUTE_COLOR

  /**
   * The constructor accepts any Int for `type`; only values 0 through 6 have a name here.
   */
  companion object {
    const val COLOR_HUE: Int = 0
    const val COLOR_SATURATION: Int = 1
    const val COLOR_BRIGHTNESS: Int = 2
    const val COLOR_RED: Int = 3
    const val COLOR_GREEN: Int = 4
    const val COLOR_BLUE: Int = 5
    const val COLOR_ALPHA: Int = 6
  }
}
