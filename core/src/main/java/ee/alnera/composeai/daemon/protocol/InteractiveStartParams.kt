package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Request to start an interactive session for a single preview.
 */
@Serializable
public data class InteractiveStartParams(
    val previewId: String,
    /** Optional inspection-mode flag; null leaves the default. */
    val inspectionMode: Boolean? = null,
    val overrides: PreviewOverrides? = null,
)
