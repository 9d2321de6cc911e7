/*
 * Serializable gestures an interaction capture performs on its targets, encoded by constant name.
 */
package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

@Serializable
enum class InteractionGesture {
  TAP,
  PRESS_AND_HOLD,
}
