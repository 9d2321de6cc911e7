package ee.alnera.composeai.renderer

import kotlinx.serialization.Serializable

/**
 * Manifest of the previews rendered for a module variant.
 *
 * `dataExtensionReports` is optional: it defaults to an empty map and is
 * omitted from the encoded form while it stays empty.
 */
@Serializable
data class RenderManifest(
    val module: String,
    val variant: String,
    val previews: List<RenderPreviewEntry>,
    /** Data-extension reports as string key/value pairs; empty when none were recorded. */
    val dataExtensionReports: Map<String, String> = emptyMap(),
)
