package ee.alnera.composeai.data.render.extensions

/** Density and font scale a preview was rendered at. */
data class RenderDensity(
    val density: Float,
    val fontScale: Float = 1f,
)
