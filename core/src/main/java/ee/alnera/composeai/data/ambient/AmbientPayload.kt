package ee.alnera.composeai.data.ambient

import kotlinx.serialization.Serializable

/** A single sampled ambient state. */
@Serializable
public data class AmbientPayload(
    val state: String,
    val burnInProtectionRequired: Boolean,
    val deviceHasLowBitAmbient: Boolean,
    val updateTimeMillis: Long,
)
