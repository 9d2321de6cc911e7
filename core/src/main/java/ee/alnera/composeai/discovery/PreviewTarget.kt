/*
 * Describes one preview target: its class, function, confidence level, and any signals and
 * parameters.
 */
package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * Defaults let sourceFile, signals and parameters be absent when decoding; confidence must always
 * be present.
 */
@Serializable
public data class PreviewTarget(
    val className: String,
    val functionName: String,
    val sourceFile: String? = null,
    val confidence: TargetConfidence,
    val signals: List<TargetSignal> = emptyList(),
    val parameters: List<TargetParameter> = emptyList(),
)
