/*
 * Serializable per-preview accessibility record holding findings; nodes default to empty and
 * annotatedPath to null when omitted.
 */
package ee.alnera.composeai.cli

import kotlinx.serialization.Serializable

@Serializable
data class AccessibilityEntry(
    val previewId: String,
    val findings: List<AccessibilityFinding>,
    val nodes: List<AccessibilityNode> = emptyList(),
    val annotatedPath: String? = null,
)
