package ee.alnera.composeai.data.layoutinspector

/**
 * Colour as a hex string plus an opacity, with an optional token name.
 */
public data class FigmaSvgColor(
  val hex: String,
  val opacity: Double = 1.0,
  val tokenName: String? = null,
)
