package ee.alnera.composeai.plugin

import org.gradle.api.file.FileSystemLocation

/**
 * Joins a `Set<FileSystemLocation>` into a string of absolute paths separated
 * by [pathSep], at execution time.
 */
internal class BtaCompileClasspathJoiner(private val pathSep: String) :
    org.gradle.api.Transformer<String, Set<FileSystemLocation>> {
    /**
     * Order follows the set's iteration order; an empty set yields an empty string, and the
     * separator is not escaped inside paths.
     */
    override fun transform(elements: Set<FileSystemLocation>): String =
        elements.joinToString(pathSep) { it.asFile.absolutePath }
}
