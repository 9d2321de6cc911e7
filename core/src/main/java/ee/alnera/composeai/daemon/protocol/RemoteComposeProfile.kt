/*
 * Lists the remote compose profiles that protocol messages can name; kotlinx.serialization encodes
 * each constant as its SerialName string rather than its constant name.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public enum class RemoteComposeProfile {
  @SerialName("androidx") ANDROIDX,
  @SerialName("androidx7") ANDROIDX7,
  @SerialName("androidx8") ANDROIDX8,
  @SerialName("androidx9") ANDROIDX9,
  /**
   * Renaming any SerialName changes the encoded value, so peers still sending the old string will
   * fail to decode.
   */
  @SerialName("widgetsV6") WIDGETS_V6,
  @SerialName("widgetsV7") WIDGETS_V7,
  @SerialName("wearWidgets") WEAR_WIDGETS,
}
