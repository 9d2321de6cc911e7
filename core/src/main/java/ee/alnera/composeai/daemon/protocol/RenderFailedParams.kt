/*
 * Carries a failed render's id and error as a serializable payload.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so both must be present.
 */
@Serializable
data class RenderFailedParams(
    val id: String,
    val error: RenderError,
)
