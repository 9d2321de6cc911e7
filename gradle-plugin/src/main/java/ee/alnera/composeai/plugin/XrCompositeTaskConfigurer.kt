/*
 * Sets up the XR composite task: it depends on the XR render task and runs an XrCompositeBaker as
 * its last action.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.DefaultTask
import org.gradle.api.file.Directory
import org.gradle.api.provider.Provider

/**
 * `composePreviewCompositeXr` configurer: bakes composite stills from the scenes written by
 * `composePreviewRenderXr`.
 */
internal class XrCompositeTaskConfigurer(
  private val xrCompositeBinary: Provider<String?>,
  private val xrCompositeMaterials: Provider<String?>,
  private val rendersDirectory: Provider<Directory>,
) : Action<DefaultTask> {
  override fun execute(task: DefaultTask) {
    task.group = "compose preview"
    task.description =
      "Bake XR subspace scene.json files into composite.png stills via xr-composite"
    task.dependsOn("composePreviewRenderXr")
    // This only orders the two tasks when both are scheduled, and does not add
    // composePreviewRender to the build.
    task.mustRunAfter("composePreviewRender")
    // The providers are passed unresolved, and the baker reads them only when the task runs.
    task.doLast(
      XrCompositeBaker(
        binaryProvider = xrCompositeBinary,
        rendersDirProvider = rendersDirectory,
        materialsProvider = xrCompositeMaterials,
      )
    )
  }
}
