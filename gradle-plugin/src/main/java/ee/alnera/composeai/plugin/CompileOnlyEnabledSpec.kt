package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.specs.Spec

/** [onlyIf] predicate for `composePreviewCompile`; reads [extension]'s enabled flag. */
internal class CompileOnlyEnabledSpec(
    private val extension: PreviewExtension,
) : Spec<Task> {

    /**
     * Read when the task is about to run, so later changes to enabled are honoured.
     */
    override fun isSatisfiedBy(task: Task): Boolean = extension.enabled.get()
}
