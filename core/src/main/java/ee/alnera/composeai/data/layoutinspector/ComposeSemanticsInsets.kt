package ee.alnera.composeai.data.layoutinspector

import kotlinx.serialization.Serializable

/** Insets on each side, as dimension strings; a side is null when not known. */
@Serializable
data class ComposeSemanticsInsets(
  val left: String? = null,
  val top: String? = null,
  val right: String? = null,
  val bottom: String? = null,
)
