package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.specs.Spec

    /**
     * Matching predicate for `composePreviewCompile`: selects the tasks
     * whose name is one of [compileTaskNames].
     */
    internal class CompileOnlyTaskNamesSpec(private val compileTaskNames: List<String>) : Spec<Task> {
        /**
         * Exact, case-sensitive name match; an empty list matches no task, so no dependency is
         * added.
         */
        override fun isSatisfiedBy(task: Task): Boolean = compileTaskNames.any { task.name == it }
    }
