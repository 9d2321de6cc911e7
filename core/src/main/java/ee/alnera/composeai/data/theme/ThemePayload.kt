/*
 * Serializable pairing of resolved theme tokens with consumers; a missing consumers field decodes
 * as an empty list.
 */
package ee.alnera.composeai.data.theme

import kotlinx.serialization.Serializable

@Serializable
data class ThemePayload(
  val resolvedTokens: ResolvedThemeTokens,
  val consumers: List<ThemeConsumer> = emptyList(),
)
