package ee.alnera.composeai.rcplayer.protocol

/**
 * RC layout op: a text component.
 *
 * [textAlignAndFlags] packs the text alignment into the low 16 bits and the flags into the
 * high 16 bits.
 */
data class RcTextLayout(
  val componentId: Int,
  val animationId: Int,
  val textId: Int,
  val color: Int,
  val fontSize: RcFloatWord,
  val fontStyle: Int,
  val fontWeight: RcFloatWord,
  val fontFamilyId: Int,
  val textAlignAndFlags: Int,
  val overflow: Int,
  val maxLines: Int,
) : RcOperation {
  override val opcode: Int = RcOpcodes.LAYOUT_TEXT

  /**
   * Keeps only the low 16 bits; a value of 0x00010003 gives alignment 3 (center).
   */
  val textAlign: Int
    get() = textAlignAndFlags and 0xFFFF

  /**
   * Unsigned shift, so the result is never negative; 0x00010003 gives flags 1.
   */
  val flags: Int
    get() = textAlignAndFlags ushr 16

  companion object {
    const val ALIGN_LEFT = 1
    const val ALIGN_RIGHT = 2
    const val ALIGN_CENTER = 3
    const val ALIGN_JUSTIFY = 4
    const val ALIGN_START = 5
    const val ALIGN_END = 6

    const val OVERFLOW_CLIP = 1
    const val OVERFLOW_VISIBLE = 2
    const val OVERFLOW_ELLIPSIS = 3
    const val OVERFLOW_START_ELLIPSIS = 4
    const val OVERFLOW_MIDDLE_ELLIPSIS = 5

    /**
     * Checked against the value of flags after its shift, not against the packed field.
     */
    const val FLAG_DYNAMIC_COLOR = 1 shl 0
  }
}
