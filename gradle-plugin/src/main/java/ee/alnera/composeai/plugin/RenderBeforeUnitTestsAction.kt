package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.Task
import org.gradle.api.provider.Property

/**
 * Makes a task depend on `composePreviewRenderAll` when `renderBeforeUnitTests` is true.
 */
internal class RenderBeforeUnitTestsAction(
    private val renderBeforeUnitTests: Property<Boolean>,
) : Action<Task> {
    override fun execute(task: Task) {
        // The property is read when each task is configured, so it must be set before the tasks
        // are realised.
        if (!renderBeforeUnitTests.get()) return
        // The dependency is by task name, so a project without this task fails when the dependency
        // is resolved.
        task.dependsOn("composePreviewRenderAll")
    }
}
