/*
 * Serializable record of field changes for one ref, where only anchor is optional and defaults to
 * null.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
data class SemanticsNodeChange(
    val ref: String,
    val anchor: String? = null,
    val changes: List<SemanticsFieldChange>,
)
