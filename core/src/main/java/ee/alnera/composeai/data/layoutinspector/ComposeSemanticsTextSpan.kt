package ee.alnera.composeai.data.layoutinspector

import kotlinx.serialization.Serializable

/** A styled range [start, end) of a text node; a style field is null when it is inherited. */
@Serializable
data class ComposeSemanticsTextSpan(
  val start: Int,
  val end: Int,
  val fontWeight: Int? = null,
  val fontStyle: String? = null,
  val color: String? = null,
)
