/*
 * Serializable record pairing a path with a preview count; neither field has a default.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable public data class Manifest(
    val path: String,
    val previewCount: Int,
)
