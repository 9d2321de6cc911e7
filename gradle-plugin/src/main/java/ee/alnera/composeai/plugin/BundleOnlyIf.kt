package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.specs.Spec

/**
 * Gradle `onlyIf` spec for the bundle task: bundle only when the
 * preview extension is enabled and this dep-config maps to a
 * desktop-renderable source set. See
 * [ComposePreviewTasks.isDesktopRenderableConfig].
 */
internal class BundleOnlyIf(
  private val extension: PreviewExtension,
  private val bundleRenderable: Boolean,
) : Spec<Task> {
  /**
   * The task argument is ignored; renderability is fixed when the spec is built, and only the
   * enabled flag is read at execution.
   */
  override fun isSatisfiedBy(t: Task): Boolean = extension.enabled.get() && bundleRenderable
}
