package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** How a data product travels: inline as JSON, or as a path to a file. */
@Serializable
enum class DataProductTransport {
  @SerialName("inline") INLINE,
  @SerialName("path") PATH,
}
