/*
 * Declares the serializable manifest root that holds the list of preview entries.
 */
package ee.alnera.composeai.daemon

import kotlinx.serialization.Serializable

@Serializable
data class PreviewManifest(val previews: List<PreviewManifestEntry>)
