package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Forwarded host action — payload plus metadata.
 */
@Serializable
data class RemoteHostAction(
    val payload: String,
    val handlerId: Float,
    /** Diagnostic timestamp of when the remote user fired the action. */
    val firedAtMillis: Long = 0L,
)
