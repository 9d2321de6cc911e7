/*
 * Describes a serializable protocol change in which the JSON "field" key selects the namedValue or
 * profile variant.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonClassDiscriminator

@Serializable
@JsonClassDiscriminator("field")
sealed class RemoteComposeChange {
  @Serializable
  @SerialName("namedValue")
  data class NamedValue(val name: String, val value: RemoteNamedValue) : RemoteComposeChange()

  /**
   * If the JSON has no value key, this change decodes with a null profile.
   */
  @Serializable @SerialName("profile") data class Profile(val value: RemoteComposeProfile? = null) : RemoteComposeChange()
}
