package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * One serializable event per script step; only tMs and kind are required. Every other field is
 * nullable or defaults to an empty list, so a single shape serves every kind of step.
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
