/*
 * Holds one serializable preview target: a class and function name, an optional source file, a
 * confidence level and its signals.
 */
package ee.alnera.composeai.plugin

import ee.alnera.composeai.discovery.TargetConfidence
import ee.alnera.composeai.discovery.TargetSignal
import kotlinx.serialization.Serializable

/**
 * Entries may omit `sourceFile` and `signals` because they have defaults, but `confidence` has
 * none and must always be present.
 */
@Serializable
public data class PreviewTarget(
    val className: String,
    val functionName: String,
    val sourceFile: String? = null,
    val confidence: TargetConfidence,
    val signals: List<TargetSignal> = emptyList(),
)
