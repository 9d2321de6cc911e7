/*
 * Serializes the focus moves under lowercase @SerialName values, so JSON carries those strings
 * rather than uppercase constant names.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One directional focus move of a [FocusOverride]. */
@Serializable
enum class FocusDirection {
  @SerialName("next") NEXT,
  @SerialName("previous") PREVIOUS,
  @SerialName("up") UP,
  @SerialName("down") DOWN,
  @SerialName("left") LEFT,
  @SerialName("right") RIGHT,
}
