package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.specs.Spec

/** onlyIf spec that runs the task only while `extension.enabled` is set. */
internal class SvgRenderTaskEnabledSpec(
  private val extension: PreviewExtension,
) : Spec<Task> {
  /**
   * Read at execution time, not configuration time, so late changes to `enabled` still take
   * effect.
   */
  override fun isSatisfiedBy(task: Task) = extension.enabled.get()
}
