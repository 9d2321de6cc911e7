package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.specs.Spec

/**
 * Matches tasks whose name is one of the screenshot-test compile task names.
 */
internal class DiscoverScreenshotTaskSpec(
  private val screenshotCompileTaskNames: List<String>,
) : Spec<Task> {
  /**
   * Exact name match; an empty list matches no task.
   */
  override fun isSatisfiedBy(task: Task): Boolean = task.name in screenshotCompileTaskNames
}
