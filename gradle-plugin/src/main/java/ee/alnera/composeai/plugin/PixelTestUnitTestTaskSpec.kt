package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.specs.Spec

/**
 * Singleton [Spec] that returns true iff a Task's name matches one of
 * `ComposePreviewTasks.PIXEL_TEST_UNIT_TEST_TASKS`.
 */
internal object PixelTestUnitTestTaskSpec : Spec<Task> {
    override fun isSatisfiedBy(element: Task): Boolean {
        // Matching is by exact task name, so renamed or differently cased tasks are not selected.
        return element.name in ComposePreviewTasks.PIXEL_TEST_UNIT_TEST_TASKS
    }
}
