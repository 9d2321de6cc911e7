package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * One accessibility annotation for a recorded interaction.
 */
@Serializable
data class RecordingA11yFinding(
    val level: String,
    val type: String,
    val message: String,
)
