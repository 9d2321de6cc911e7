package ee.alnera.composeai.cli.serve

import kotlinx.serialization.Serializable

/**
 * Render-runs wire payload for a single run. `sourceSha` and `open` are
 * optional and fall back to null and false when absent.
 */
@Serializable
data class RenderRunDto(
    val head: String,
    val sourceSha: String? = null,
    val commits: Int,
    val open: Boolean = false,
)
