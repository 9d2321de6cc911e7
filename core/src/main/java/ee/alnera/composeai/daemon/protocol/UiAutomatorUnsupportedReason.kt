package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Structured unsupported payload for a UIAutomator action we can't safely translate.
 */
@Serializable
data class UiAutomatorUnsupportedReason(
    val code: UiAutomatorUnsupportedReasonCode,
    val actionKind: String,
    val selectorJson: String? = null,
    val useUnmergedTree: Boolean = false,
    val matchCount: Int = 0,
    // Nearest matching node, if one was found.
    val nearMatch: UiAutomatorNearMatchNode? = null,
)
