package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** Initial soft-keyboard state of a preview: whether it shows and which key is held. */
@Serializable
data class KeyboardOverride(
  val softInputVisible: Boolean = false,
  val pressedKey: String? = null,
)
