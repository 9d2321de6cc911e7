/*
 * Lists the reasons a UIAutomator action could not be translated, as a serializable enum.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Why a UIAutomator action could not be translated. */
@Serializable
enum class UiAutomatorUnsupportedReasonCode {
  /**
   * Each constant is serialized under its SerialName, so the wire form is camelCase rather than
   * the constant name.
   */
  @SerialName("unsupportedAction") UNSUPPORTED_ACTION,
  @SerialName("unsupportedSelector") UNSUPPORTED_SELECTOR,
  @SerialName("noMatch") NO_MATCH,
  @SerialName("ambiguousMatch") AMBIGUOUS_MATCH,
}
