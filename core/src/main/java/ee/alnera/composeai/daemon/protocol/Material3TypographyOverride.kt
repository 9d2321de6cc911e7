package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** Override of one Material 3 text style; a null field keeps the style's value. */
@Serializable
data class Material3TypographyOverride(
  val fontSizeSp: Float? = null,
  val fontWeight: Int? = null,
  val italic: Boolean? = null,
  val letterSpacingSp: Float? = null,
  val lineHeightSp: Float? = null,
)
