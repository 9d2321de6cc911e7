/*
 * Walks the resolved runtime dependency graph from its root and throws when no module whose name
 * starts with ui-tooling-preview is reachable.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.DefaultTask
import org.gradle.api.GradleException
import org.gradle.api.artifacts.component.ModuleComponentIdentifier
import org.gradle.api.artifacts.result.ResolvedComponentResult
import org.gradle.api.artifacts.result.ResolvedDependencyResult
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.TaskAction

/** Fails when the module's runtime class path lacks `ui-tooling-preview`, which holds @Preview. */
abstract class ValidatePreviewToolingPresentTask : DefaultTask() {
  @get:Input abstract val modulePath: Property<String>
  /**
   * The resolved root of the graph; it is Internal, so it is not part of the up-to-date check.
   */
  @get:Internal abstract val runtimeClasspathRoot: Property<ResolvedComponentResult>

  @TaskAction
  fun validate() {
    val seen = mutableSetOf<ResolvedComponentResult>()
    // A depth-first walk. seen.add returns false for a component already visited, which ends
    // cycles and shared subtrees. A module matches by name prefix only, whatever its group, and
    // dependencies that did not resolve are skipped.
    fun walk(c: ResolvedComponentResult): Boolean = seen.add(c) && (
      (c.id as? ModuleComponentIdentifier)?.module?.startsWith("ui-tooling-preview") == true ||
        c.dependencies.filterIsInstance<ResolvedDependencyResult>().any { walk(it.selected) })
    // The walk stops at the first match, so only a full miss reaches the throw.
    if (!walk(runtimeClasspathRoot.get())) {
      throw GradleException("${modulePath.get()}: androidx.compose.ui:ui-tooling-preview is not on the runtime class path; add it to render @Preview functions.")
    }
  }
}
