/*
 * Serializable gesture state with enabled and hint flags, last invoked gesture, registered
 * gestures and detected names; omitted fields decode to defaults.
 */
package ee.alnera.composeai.data.gestures

import kotlinx.serialization.Serializable

@Serializable
data class GesturePayload(
  val enabled: Boolean,
  val hintsShown: Boolean,
  val lastInvoked: String? = null,
  val registered: List<RegisteredGesture> = emptyList(),
  val detected: List<String> = emptyList(),
)
