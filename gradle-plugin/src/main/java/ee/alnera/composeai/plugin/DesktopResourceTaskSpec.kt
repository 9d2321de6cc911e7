/*
 * Accepts a task only when its name is one of the desktop resource task candidates.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.specs.Spec

internal object DesktopResourceTaskSpec : Spec<Task> {
  override fun isSatisfiedBy(element: Task): Boolean =
    ComposePreviewTasks.DESKTOP_RESOURCE_TASK_CANDIDATES.contains(element.name)
}
