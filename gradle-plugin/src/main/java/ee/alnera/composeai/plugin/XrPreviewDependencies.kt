package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.Task

/** Makes the configured task depend on the XR render and composite tasks. */
internal val XrPreviewDependencies: Action<Task> = Action {
  // Depends on the tasks by name, so they need only exist when the graph is built.
  it.dependsOn("composePreviewRenderXr")
  it.dependsOn("composePreviewCompositeXr")
}
