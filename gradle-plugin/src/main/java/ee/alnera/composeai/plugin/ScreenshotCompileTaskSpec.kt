/*
 * Gradle spec that accepts a task only when its name appears in the given list.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.specs.Spec

internal class ScreenshotCompileTaskSpec(
  private val screenshotCompileTaskNames: List<String>,
) : Spec<Task> {
  /**
   * Names must match exactly and case-sensitively; an empty list matches no task.
   */
  override fun isSatisfiedBy(task: Task): Boolean = task.name in screenshotCompileTaskNames
}
