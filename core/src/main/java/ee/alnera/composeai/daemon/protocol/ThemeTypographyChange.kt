package ee.alnera.composeai.daemon.protocol

import ee.alnera.composeai.data.theme.TypographyToken
import kotlinx.serialization.Serializable

/** A single typography-token diff. */
@Serializable
data class ThemeTypographyChange(
  val token: String,
  val from: TypographyToken? = null,
  val to: TypographyToken? = null,
)
