/*
 * Passes any task while the extension's enabled property reads true at evaluation time.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.specs.Spec

internal class RenderEnabledSpec(
  private val extension: PreviewExtension
) : Spec<Task> {
  override fun isSatisfiedBy(element: Task): Boolean = extension.enabled.get()
}
