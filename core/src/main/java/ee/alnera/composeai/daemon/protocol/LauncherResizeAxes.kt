package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Axes a launcher widget can be resized along. */
@Serializable
enum class LauncherResizeAxes {
  @SerialName("none") NONE,
  @SerialName("horizontal") HORIZONTAL,
  @SerialName("vertical") VERTICAL,
  @SerialName("both") BOTH,
}
