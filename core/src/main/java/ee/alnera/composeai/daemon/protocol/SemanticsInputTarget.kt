/*
 * Serializable input target with four selector fields, each defaulting to null so it may be
 * omitted.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
data class SemanticsInputTarget(
    val ref: String? = null,
    val testTag: String? = null,
    val role: String? = null,
    val text: String? = null,
)
