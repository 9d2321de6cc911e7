package ee.alnera.composeai.plugin

import org.gradle.api.file.Directory

/**
 * Resolve a Directory to its absolute path string, deferred to execution time.
 */
internal object DesktopAbsolutePathTransformer : org.gradle.api.Transformer<String, Directory> {
    /**
     * The path is resolved only when the provider is queried, so later changes to the directory
     * are picked up.
     */
    override fun transform(d: Directory): String = d.asFile.absolutePath
}
