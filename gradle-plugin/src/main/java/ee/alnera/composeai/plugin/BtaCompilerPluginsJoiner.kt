package ee.alnera.composeai.plugin

import org.gradle.api.file.FileSystemLocation

/**
 * Joins a `Set<FileSystemLocation>` into a string of absolute paths separated
 * by [pathSep], at execution time.
 */
internal class BtaCompilerPluginsJoiner(private val pathSep: String) :
    org.gradle.api.Transformer<String, Set<FileSystemLocation>> {
    /**
     * Order follows the set's iteration order; an empty set yields an empty string, and each path
     * is made absolute before joining.
     */
    override fun transform(elements: Set<FileSystemLocation>): String =
        elements.joinToString(pathSep) { it.asFile.absolutePath }
}
