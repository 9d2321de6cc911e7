package ee.alnera.composeai.daemon

import ee.alnera.composeai.data.render.PreviewContext

/**
 * Returned for each render request, together with the identity of the classloader that
 * served it.
 */
data class RenderResult(
    val id: Long,
    val classLoaderHashCode: Int,
    val classLoaderName: String,
    val pngPath: String? = null,
    val metrics: Map<String, Long>? = null,
    val previewContext: PreviewContext? = null,
)
