package ee.alnera.composeai.plugin

import java.io.File
import java.nio.file.Path

import org.gradle.api.specs.Spec

/**
 * Accepts a file only if none of its path segments matches the SceneCore
 * spatial backend segment pattern.
 */
internal object SpatialBackendSegmentFilter : Spec<File> {
    /**
     * Every element of the path, not just the file name, is tested, so a match in any parent
     * directory rejects the file.
     */
    override fun isSatisfiedBy(file: File): Boolean =
        file.toPath().none { p: Path -> AndroidPreviewSupport.SCENECORE_SPATIAL_BACKEND_SEGMENT.matches(p.toString()) }
}
