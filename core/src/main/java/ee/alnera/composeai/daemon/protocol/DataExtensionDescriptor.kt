package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** A registry-declared data-producer extension and the data product kinds it produces. */
@Serializable
data class DataExtensionDescriptor(
  val id: String,
  val kinds: List<String> = emptyList(),
)
