package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Kind of one interactive or recorded input event, sent by its wire name. */
@Serializable
enum class InteractiveInputKind {
  @SerialName("click") CLICK,
  @SerialName("pointerDown") POINTER_DOWN,
  @SerialName("pointerMove") POINTER_MOVE,
  @SerialName("pointerUp") POINTER_UP,
  @SerialName("scroll") SCROLL,
  @SerialName("keyDown") KEY_DOWN,
  @SerialName("keyUp") KEY_UP,
  @SerialName("text") TEXT,
}
