package ee.alnera.composeai.data.theme

import kotlinx.serialization.Serializable

/** Resolved values of one text style; a field is null when unspecified. Units are TextUnit types. */
@Serializable
data class TypographyToken(
  val fontFamily: String? = null,
  val fontSize: Float? = null,
  val fontSizeUnit: String? = null,
  val fontWeight: String? = null,
  val fontStyle: String? = null,
  val lineHeight: Float? = null,
  val lineHeightUnit: String? = null,
  val letterSpacing: Float? = null,
  val letterSpacingUnit: String? = null,
)
