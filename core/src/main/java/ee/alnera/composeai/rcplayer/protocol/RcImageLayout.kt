package ee.alnera.composeai.rcplayer.protocol

/**
 * The Image component layout.
 *
 * Sets the layout properties of an image component:
 *  componentId - id of the image component
 *  animationId - animation style of the image
 *  bitmapId    - the bitmap id of the source
 *  scaleType   - scale type of the image data
 *  alpha       - alpha transparency applied to the image data
 */
data class RcImageLayout(
  val componentId: Int,
  val animationId: Int,
  val bitmapId: Int,
  val scaleType: Int,
  val alpha: RcFloatWord,
) : RcOperation {
  /**
   * The fixed opcode 234 identifies this layout record; alpha is kept as an RcFloatWord rather
   * than a plain Float.
   */
  override val opcode: Int
    get() = RcOpcodes.LAYOUT_IMAGE
}
