/*
 * Holds one timed recording-script event as a flat serializable record: only tMs and kind are
 * required, and every other field is optional.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * When decoding, absent fields take their defaults (null, or an empty tags list); selector is kept
 * as raw JSON rather than a typed object.
 */
@Serializable
data class RecordingScriptEvent(
    val tMs: Long,
    val kind: String,
    val pixelX: Int? = null,
    val pixelY: Int? = null,
    val target: SemanticsInputTarget? = null,
    val pointerId: Int? = null,
    val keyCode: String? = null,
    val text: String? = null,
    val pointerType: String? = null,
    val scrollDeltaY: Float? = null,
    val label: String? = null,
    val checkpointId: String? = null,
    val lifecycleEvent: String? = null,
    val tags: List<String> = emptyList(),
    val nodeContentDescription: String? = null,
    val selector: JsonObject? = null,
    val useUnmergedTree: Boolean? = null,
    val inputText: String? = null,
    val deepLinkUri: String? = null,
    val backProgress: Float? = null,
    val backEdge: String? = null,
)
