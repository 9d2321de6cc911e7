/*
 * Holds a serializable list of bundle signatures tagged with a schema identifier.
 */
package ee.alnera.composeai.plugin

import kotlinx.serialization.Serializable

/**
 * Schema defaults to the v1 signatures identifier when omitted.
 */
@Serializable
data class BundleSignatures(
    val schema: String = "compose-preview-bundle/signatures/v1",
    val signatures: List<BundleSignature>,
)
