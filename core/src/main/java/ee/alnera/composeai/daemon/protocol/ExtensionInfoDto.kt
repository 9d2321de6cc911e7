package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** One extension as listed to clients, with whether it is enabled. */
@Serializable
data class ExtensionInfoDto(
  val id: String,
  val enabled: Boolean,
)
