package ee.alnera.composeai.renderer

import kotlinx.serialization.Serializable

/**
 * Serialized by constant name, so renaming a value breaks stored capture configs.
 */
@Serializable
enum class InteractionGesture {
  /**
   * Single tap per target.
   */
  TAP,

  /**
   * Hold finger down for [InteractionCapture.holdMs] on each target.
   */
  PRESS_AND_HOLD,
}
