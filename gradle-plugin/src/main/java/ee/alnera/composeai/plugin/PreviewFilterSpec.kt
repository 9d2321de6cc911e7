package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.provider.Provider
import org.gradle.api.specs.Spec

/**
 * True only in the full tier when no preview filters, id filters, id excludes or row
 * excludes are set and the permutations don't expand accessibility.
 */
internal class PreviewFilterSpec(
  private val tierProvider: Provider<String>,
  private val renderTask: RobolectricRenderTask,
) : Spec<Task> {
  /**
   * A filter list that is unset or holds only blank strings counts as no filter. Tier matching
   * ignores case, so "FULL" qualifies.
   */
  override fun isSatisfiedBy(task: Task): Boolean =
    tierProvider.get().equals("full", ignoreCase = true) &&
      renderTask.previewFilters.getOrElse(emptyList()).none { it.isNotBlank() } &&
      renderTask.previewIdFilters.getOrElse(emptyList()).none { it.isNotBlank() } &&
      renderTask.previewIdExcludes.getOrElse(emptyList()).none { it.isNotBlank() } &&
      renderTask.previewRowExcludes.getOrElse(emptyList()).none { it.isNotBlank() } &&
      !PreviewPermutations.expandsAccessibility(renderTask.permutations.getOrElse(emptyList()))
}
