package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.Task
import org.gradle.api.tasks.TaskProvider

/** Makes the configured task depend on the Lottie render task. */
internal class LottieRenderTaskDependency(
  private val lottieRenderTask: TaskProvider<RenderPreviewsTask>
) : Action<Task> {
  /**
   * Passing the provider keeps the render task unrealized until the graph needs it.
   */
  override fun execute(t: Task) {
    t.dependsOn(lottieRenderTask)
  }
}
