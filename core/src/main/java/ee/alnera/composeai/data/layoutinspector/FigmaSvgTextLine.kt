/*
 * Holds one text line's content, left, baseline and optional start, end and width.
 */
package ee.alnera.composeai.data.layoutinspector

data class FigmaSvgTextLine(
  val content: String,
  val left: Int,
  val baseline: Int,
  val start: Int? = null,
  val end: Int? = null,
  val width: Int? = null,
)
