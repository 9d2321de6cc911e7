/*
 * Holds a serializable request that pairs a preview id with a list of recorded script events.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * The four naming fields are optional and become null when omitted during deserialization.
 */
@Serializable
data class RecordingGenerateTestParams(
    val previewId: String,
    val events: List<RecordingScriptEvent>,
    val className: String? = null,
    val methodName: String? = null,
    val composableInvocation: String? = null,
    val packageName: String? = null,
)
