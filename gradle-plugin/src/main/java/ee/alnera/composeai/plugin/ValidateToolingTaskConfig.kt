/*
 * Task configuration action that gives the tooling validation task this module's Gradle path and
 * the provider of its resolved runtime classpath root.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.artifacts.result.ResolvedComponentResult
import org.gradle.api.provider.Provider

internal class ValidateToolingTaskConfig(
  private val project: Project,
  private val mainRuntimeRoot: Provider<ResolvedComponentResult>,
) : Action<ValidatePreviewToolingPresentTask> {
  override fun execute(task: ValidatePreviewToolingPresentTask) {
    task.modulePath.set(project.path)
    // Setting the provider keeps resolution lazy until the task reads the property.
    task.runtimeClasspathRoot.set(mainRuntimeRoot)
  }
}
