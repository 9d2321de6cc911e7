package ee.alnera.composeai.data.render.extensions

/** The rendered image of a preview: the PNG file and its size in pixels. */
data class RenderImageArtifact(
    val path: String,
    val widthPx: Int,
    val heightPx: Int,
)
