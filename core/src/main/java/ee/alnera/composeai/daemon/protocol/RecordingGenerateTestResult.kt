package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Reply to a generate-test request; only the test class source is returned.
 */
@Serializable
data class RecordingGenerateTestResult(
    /** Source of the generated test class. */
    val source: String,
)
