package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.provider.Provider
import org.gradle.api.specs.Spec

/**
 * Satisfied only when none of the XR filter, id-filter, id-exclude and
 * row-exclude pattern lists contains a non-blank entry.
 */
internal class XrPatternFilter(
    private val xrFilterPatterns: Provider<List<String>>,
    private val xrIdFilterPatterns: Provider<List<String>>,
    private val xrIdExcludePatterns: Provider<List<String>>,
    private val xrRowExcludePatterns: Provider<List<String>>,
) : Spec<Task> {
    /**
     * Empty lists and lists holding only blank strings both count as no pattern, so the spec
     * passes; any non-blank entry in any list makes it fail.
     */
    override fun isSatisfiedBy(task: Task): Boolean =
        xrFilterPatterns.get().none { it.isNotBlank() } &&
            xrIdFilterPatterns.get().none { it.isNotBlank() } &&
            xrIdExcludePatterns.get().none { it.isNotBlank() } &&
            xrRowExcludePatterns.get().none { it.isNotBlank() }
}
