package ee.alnera.composeai.data.render

import kotlin.math.floor
import kotlin.math.hypot
import kotlin.math.round
import kotlin.math.sqrt

/**
 * Resolve a round preview's device bounds into a clip shape.
 *
 * `widthDp` / `heightDp` are the resolved device-config bounds in dp.
 */
public object PreviewClip {

  public sealed interface Shape {
    public data class Circle(
      val centerXDp: Double,
      val centerYDp: Double,
      val radiusDp: Double,
    ) : Shape
  }

  /**
   * An inscribed circle on a round preview; null when the preview is not round or a dimension is
   * missing or not positive.
   */
  public fun resolve(isRound: Boolean, widthDp: Double?, heightDp: Double?): Shape? {
    if (!isRound || widthDp == null || heightDp == null) return null
    if (widthDp <= 0 || heightDp <= 0) return null
    // The centre stays at half of each axis, but the radius takes the shorter side, so a 300 x 200
    // bound gives a radius of 100.
    return Shape.Circle(widthDp / 2.0, heightDp / 2.0, minOf(widthDp, heightDp) / 2.0)
  }

  /**
   * CSS `clip-path` for [shape] against the painted box, in percentages. Centre components are
   * divided by their own axis. Returns null when the box is not yet measured.
   */
  public fun cssClipPath(shape: Shape, boxWidthDp: Double, boxHeightDp: Double): String? {
    if (boxWidthDp <= 0 || boxHeightDp <= 0) return null
    return when (shape) {
      is Shape.Circle -> {
        // CSS resolves a circle() radius percentage against the box diagonal divided by sqrt(2).
        val diag = hypot(boxWidthDp, boxHeightDp)
        // Example: a 400 x 300 box has a diagonal of 500, so the circle's radius is measured
        // against about 353.55.
        val rmsDiameter = diag / sqrt(2.0)
        if (rmsDiameter <= 0) return null
        "circle(%s at %s %s)".format(
          percent(shape.radiusDp / rmsDiameter),
          percent(shape.centerXDp / boxWidthDp),
          percent(shape.centerYDp / boxHeightDp)
        )
      }
    }
  }

  /** Formats [fraction] as a percentage rounded to two decimals, dropping a zero fraction. */
  private fun percent(fraction: Double): String {
    // Scaling by 10000 before rounding keeps two decimals, e.g. 0.123456 becomes 12.35.
    val rounded = round(fraction * 100 * 100) / 100
    // Whole values such as 50.0 print as 50, so the output reads 50% rather than 50.0%.
    val text = if (rounded == floor(rounded)) rounded.toInt().toString() else rounded.toString()
    return "$text%"
  }
}
