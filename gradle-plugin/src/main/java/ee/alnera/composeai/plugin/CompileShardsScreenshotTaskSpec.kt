package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.specs.Spec

/**
 * Matches the screenshot-test compile tasks that the shard compilation depends on.
 */
internal class CompileShardsScreenshotTaskSpec(
  private val screenshotCompileTaskNames: List<String>,
) : Spec<Task> {
  /**
   * Exact, case-sensitive name match; an empty name list matches no task, so the dependency adds
   * nothing.
   */
  override fun isSatisfiedBy(task: Task): Boolean = task.name in screenshotCompileTaskNames
}
