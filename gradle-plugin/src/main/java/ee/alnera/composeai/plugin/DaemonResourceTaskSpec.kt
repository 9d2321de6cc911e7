/*
 * Gradle task predicate that narrows a task collection to the tasks whose names appear in the
 * shared desktop resource candidate list.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.specs.Spec

    /**
     * Matches the tasks named in [ComposePreviewTasks.DESKTOP_RESOURCE_TASK_CANDIDATES].
     */
    internal object DaemonResourceTaskSpec : Spec<Task> {
        override fun isSatisfiedBy(task: Task): Boolean = task.name in ComposePreviewTasks.DESKTOP_RESOURCE_TASK_CANDIDATES
    }
