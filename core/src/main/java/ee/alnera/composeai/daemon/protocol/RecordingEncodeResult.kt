package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Serialized with kotlinx.serialization, so renaming a property changes the wire field name.
 */
@Serializable
public data class RecordingEncodeResult(
  /** Path of the encoded video file. */
  val videoPath: String,
  val mimeType: String,
  val sizeBytes: Long,
)
