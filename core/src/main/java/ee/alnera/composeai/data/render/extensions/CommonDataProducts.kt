/*
 * Three shared typed keys for render outputs (image, semantics snapshot, density), each at version
 * 1 under its own render namespace.
 */
package ee.alnera.composeai.data.render.extensions

object CommonDataProducts {
    /**
     * Each key pairs a namespace string and version with the payload's Java class, which fixes the
     * type parameter at runtime.
     */
    val imageArtifact = DataProductKey<RenderImageArtifact>(
        namespace = "render/image",
        version = 1,
        type = RenderImageArtifact::class.java,
    )

    val semanticsSnapshot = DataProductKey<RenderSemanticsSnapshot>(
        namespace = "render/semanticsSnapshot",
        version = 1,
        type = RenderSemanticsSnapshot::class.java,
    )

    val density = DataProductKey<RenderDensity>(
        namespace = "render/density",
        version = 1,
        type = RenderDensity::class.java,
    )
}
