package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** A single theme-token diff. */
@Serializable
data class ThemeTokenChange(
  val token: String,
  val from: String? = null,
  val to: String? = null,
)
