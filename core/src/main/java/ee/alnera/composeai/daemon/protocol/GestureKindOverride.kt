package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Gesture kind, serialized by its lower-case wire name.
 */
@Serializable
enum class GestureKindOverride {
  /**
   * Serialization uses these wire names, so renaming constants keeps the format.
   */
  @SerialName("primary") PRIMARY,
  @SerialName("dismiss") DISMISS,
  @SerialName("scroll") SCROLL,
  @SerialName("page") PAGE,
}
