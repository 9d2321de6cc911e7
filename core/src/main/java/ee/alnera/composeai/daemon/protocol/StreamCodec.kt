package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Codec of a frame stream's frames. */
@Serializable
enum class StreamCodec {
  @SerialName("png") PNG,
  @SerialName("webp") WEBP,
}
