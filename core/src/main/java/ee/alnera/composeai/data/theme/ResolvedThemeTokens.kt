package ee.alnera.composeai.data.theme

import kotlinx.serialization.Serializable

/** The theme a preview resolved: colours and shapes as strings, text styles as tokens, by name. */
@Serializable
data class ResolvedThemeTokens(
  val colorScheme: Map<String, String> = emptyMap(),
  val typography: Map<String, TypographyToken> = emptyMap(),
  val shapes: Map<String, String> = emptyMap(),
)
