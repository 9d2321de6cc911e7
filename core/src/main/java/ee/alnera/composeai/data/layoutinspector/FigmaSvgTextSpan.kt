package ee.alnera.composeai.data.layoutinspector

/** A styled run inside a [FigmaSvgText]; style fields are null when inherited. */
data class FigmaSvgTextSpan(
  val content: String,
  val fontWeight: Int? = null,
  val italic: Boolean? = null,
  val color: FigmaSvgColor? = null,
)
