package ee.alnera.composeai.data.layoutinspector

/**
 * One font face with its font data as base64 in the given [format].
 */
public data class FigmaSvgFontFace(
  val family: String,
  val weight: Int,
  val italic: Boolean,
  val dataBase64: String,
  val format: String = "woff2",
)
