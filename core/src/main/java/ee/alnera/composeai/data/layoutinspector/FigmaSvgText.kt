/*
 * Carries one text element's content plus optional typography, colour, layout, span and line
 * details as an immutable value.
 */
package ee.alnera.composeai.data.layoutinspector

/**
 * Only content is required; other fields default to null, false or empty.
 */
data class FigmaSvgText(
  val content: String,
  val fontSizePx: Double? = null,
  val fontFamily: String? = null,
  val fontWeight: Int? = null,
  val italic: Boolean = false,
  val color: FigmaSvgColor? = null,
  val lineHeightPx: Double? = null,
  val letterSpacingPx: Double? = null,
  val textAlign: String? = null,
  val layoutDirection: String? = null,
  val spans: List<FigmaSvgTextSpan>? = null,
  val lines: List<FigmaSvgTextLine>? = null,
  /**
   * `font-variation-settings` value string (e.g.
   * `"'opsz' 8, 'wght' 700, 'wdth' 100, 'slnt' 0"`). Empty string when absent.
   */
  val variationSettings: String = "",
)
