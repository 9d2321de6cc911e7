/*
 * Lists the recording formats, which kotlinx.serialization writes and reads as the lowercase
 * SerialName strings rather than the constant names.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Wire format for an encoded recording.
 */
@Serializable
public enum class RecordingFormat {
  @SerialName("apng") APNG,
  @SerialName("gif") GIF,
  @SerialName("mp4") MP4,
  @SerialName("webm") WEBM,
}
