/*
 * Carries six optional string attributes, all null by default, for kotlinx.serialization.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Null-defaulted properties are left out of encoded output unless the Json format sets
 * encodeDefaults.
 */
@Serializable
data class SemanticsTargetCandidate(
    val ref: String? = null,
    val testTag: String? = null,
    val role: String? = null,
    val text: String? = null,
    val label: String? = null,
    val boundsInRoot: String? = null,
)
