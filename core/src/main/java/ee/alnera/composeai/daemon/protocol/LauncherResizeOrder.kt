package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Order in which the launcher steps through a widget's resize sizes. */
@Serializable
enum class LauncherResizeOrder {
  @SerialName("growing") GROWING,
  @SerialName("shrinking") SHRINKING,
}
