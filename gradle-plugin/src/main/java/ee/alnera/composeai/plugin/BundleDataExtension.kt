package ee.alnera.composeai.plugin

import kotlinx.serialization.Serializable

/**
 * Serializable pairing of a bundle extension id with the path that extension works on.
 */
@Serializable
data class BundleDataExtension(
    val extensionId: String,
    val path: String,
)
