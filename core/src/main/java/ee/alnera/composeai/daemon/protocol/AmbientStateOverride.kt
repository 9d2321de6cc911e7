package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Ambient state a preview harness is put in. */
@Serializable
enum class AmbientStateOverride {
  @SerialName("interactive") INTERACTIVE,
  @SerialName("ambient") AMBIENT,
  @SerialName("inactive") INACTIVE,
}
