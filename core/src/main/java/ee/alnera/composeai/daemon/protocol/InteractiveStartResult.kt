package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Answer to an interactive start; fallbackReason stays null unless set.
 */
@Serializable
public data class InteractiveStartResult(
    val frameStreamId: String,
    /** True when the daemon kept a held session; false means it fell back (see [fallbackReason]). */
    val heldSession: Boolean,
    val fallbackReason: String? = null,
)
