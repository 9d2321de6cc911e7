package ee.alnera.composeai.data.layoutinspector

/**
 * One rasterised background image placed in the synthesised SVG.
 *
 * @param href URL the SVG image element points at.
 * @param aboveShape `true` = emit the image *above* the shape paths,
 *   `false` = emit it below.
 */
public data class FigmaSvgBackgroundRaster(
  val href: String,
  val left: Int,
  val top: Int,
  val right: Int,
  val bottom: Int,
  val fromFrame: Boolean = true,
  val aboveShape: Boolean = false,
  val clipToShape: Boolean = false,
  val clipBounds: LayoutInspectorBounds? = null,
) {
  /**
   * Inverted or empty edges clamp to zero rather than going negative, e.g. left 40, right 30 gives
   * width 0 instead of -10.
   */
  public val width: Int get() = (right - left).coerceAtLeast(0)
  /**
   * Same clamp for height: a bottom above top yields 0.
   */
  public val height: Int get() = (bottom - top).coerceAtLeast(0)
}
