/*
 * Defines the two player kinds an override can select, serialized as lowercase names.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class RemoteComposePlayerKind {
  @SerialName("view") VIEW,
  @SerialName("embedded") EMBEDDED,
}
