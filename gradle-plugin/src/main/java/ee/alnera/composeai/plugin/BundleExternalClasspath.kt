package ee.alnera.composeai.plugin

import kotlinx.serialization.Serializable

/**
 * External classpath file in the bundle, identified by its [path],
 * SHA-256 hash and [size] in bytes.
 */
@Serializable
data class BundleExternalClasspath(
    val path: String,
    val sha256: String,
    val size: Long,
)
