package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.Task
import org.gradle.api.tasks.TaskProvider

/** Makes the configured task depend on the SVG render task. */
internal class SvgRenderTaskDependency(private val svgRenderTask: TaskProvider<RenderPreviewsTask>) :
  Action<Task> {
  /**
   * Passing the provider keeps the render task unrealized until the graph needs it.
   */
  override fun execute(t: Task) {
    t.dependsOn(svgRenderTask)
  }
}
