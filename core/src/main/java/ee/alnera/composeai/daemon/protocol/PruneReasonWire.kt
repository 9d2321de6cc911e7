package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Why history entries were pruned. */
@Serializable
enum class PruneReasonWire {
  @SerialName("auto") AUTO,
  @SerialName("manual") MANUAL,
}
