package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** Structured-data difference between two history entries: theme token and typography changes. */
@Serializable
data class HistoryDataDelta(
  val themeTokens: List<ThemeTokenChange> = emptyList(),
  val themeTypography: List<ThemeTypographyChange> = emptyList(),
)
