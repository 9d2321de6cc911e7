/*
 * Pairs a rectangle's integer edges with a Base64 PNG string, and derives its width and height
 * from those edges.
 */
package ee.alnera.composeai.data.layoutinspector

import kotlinx.serialization.Serializable

@Serializable
public data class LayoutInspectorDrawRaster(
  val left: Int,
  val top: Int,
  val right: Int,
  val bottom: Int,
  val pngBase64: String,
) {
  /**
   * Clamped at zero, so left 10 and right 4 give width 0, not -6.
   */
  public val width: Int
    get() = (right - left).coerceAtLeast(0)

  /**
   * Same clamping as width: a bottom edge above the top edge gives height 0.
   */
  public val height: Int
    get() = (bottom - top).coerceAtLeast(0)
}
