package ee.alnera.composeai.data.theme

import kotlinx.serialization.Serializable

/** A node that reads theme tokens, and the token names it reads. */
@Serializable
data class ThemeConsumer(
  val node: String,
  val tokens: List<String> = emptyList(),
)
