package ee.alnera.composeai.plugin

import kotlinx.serialization.Serializable

/**
 * External resource file in the bundle, identified by its [path],
 * SHA-256 hash and [size] in bytes.
 */
@Serializable
data class BundleExternalResource(
    val path: String,
    val sha256: String,
    val size: Long,
)
