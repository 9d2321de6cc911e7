package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** `previews.json`: the previews discovered in one module variant. */
@Serializable
data class PreviewManifest(
    val module: String,
    val variant: String,
    val previews: List<PreviewInfo>,
)
