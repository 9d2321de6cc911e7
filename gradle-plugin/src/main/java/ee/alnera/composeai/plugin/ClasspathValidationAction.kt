package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.Task
import org.gradle.api.provider.Provider

/**
 * Validates the render task's classpath for the application and checks it for
 * duplicate artifacts according to [classpathDuplicatesMode].
 */
internal class ClasspathValidationAction(
  private val renderTask: RobolectricRenderTask,
  private val classpathDuplicatesMode: String,
  private val renderArtifactCoordinates: Provider<Map<String, String>>,
) : Action<Task> {
  override fun execute(task: Task) {
    // Application validation runs first, so the duplicate check only sees a classpath that passed
    // it.
    AndroidPreviewClasspath.validateApplicationOnClasspath(renderTask.classpath.files)
    // The coordinates provider is resolved here, at execution, so any dependencies it has must be
    // settled by then.
    RenderClasspathDuplicates.check(task, renderTask.classpath.files, classpathDuplicatesMode, renderArtifactCoordinates.get())
  }
}
