/*
 * Stores one permission's grant state, serialized as the lowercase strings "granted" or "denied".
 */
package ee.alnera.composeai.data.permissions

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Grant state of one permission. */
@Serializable
public enum class PermissionGrantWire {
  @SerialName("granted") GRANTED,
  @SerialName("denied") DENIED,
}
