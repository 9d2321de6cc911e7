package ee.alnera.composeai.plugin

import org.gradle.api.file.Directory

/**
 * Resolve the "renders" subdirectory from a Directory.
 */
internal object RendersDirTransformer :
    org.gradle.api.Transformer<Directory, Directory> {
    /**
     * This must match the "renders" subdirectory that stale-render cleanup reads.
     */
    override fun transform(dir: Directory): Directory = dir.dir("renders")
}
