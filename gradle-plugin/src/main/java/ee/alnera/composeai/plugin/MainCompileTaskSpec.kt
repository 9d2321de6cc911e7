package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.specs.Spec

/**
 * Matches tasks whose name is one of the main compile task names.
 */
internal class MainCompileTaskSpec(
  private val mainCompileTaskNames: List<String>,
) : Spec<Task> {
  /**
   * Exact name match; an empty list matches nothing.
   */
  override fun isSatisfiedBy(task: Task): Boolean = task.name in mainCompileTaskNames
}
