package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.specs.Spec

/**
 * Skip this task when the [PreviewExtension] is not enabled.
 *
 * Used as an `onlyIf` predicate (a [org.gradle.api.specs.Spec]) that captures only the
 * [PreviewExtension] reference.
 */
internal class LottieEnabledSpec(private val extension: PreviewExtension) : Spec<Task> {
  /**
   * Read at execution time, so late changes to enabled still take effect; an unset property
   * throws.
   */
  override fun isSatisfiedBy(task: Task): Boolean = extension.enabled.get()
}
