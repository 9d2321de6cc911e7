/*
 * Serializable gesture entry holding its type, label and whether a hint is available.
 */
package ee.alnera.composeai.data.gestures

import kotlinx.serialization.Serializable

@Serializable
data class RegisteredGesture(
  val type: String,
  val label: String,
  val hintAvailable: Boolean,
)
