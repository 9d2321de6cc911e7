package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.specs.Spec

/**
 * Matches the desktop resource-processing tasks listed in
 * [ComposePreviewTasks.DESKTOP_RESOURCE_TASK_CANDIDATES], matched by
 * name because they may not be registered in every project.
 */
internal object DesktopResourceTaskFilter : Spec<Task> {
  /**
   * Matching by name lets a module without some of these tasks still configure, and tasks added
   * later still match.
   */
  override fun isSatisfiedBy(t: Task): Boolean =
    t.name in ComposePreviewTasks.DESKTOP_RESOURCE_TASK_CANDIDATES
}
