package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Asks for the recording named by [recordingId] to be encoded as a single animated image in
 * [format]. The format defaults to APNG.
 */
@Serializable
data class RecordingEncodeParams(
    val recordingId: String,
    val format: RecordingFormat = RecordingFormat.APNG,
)
