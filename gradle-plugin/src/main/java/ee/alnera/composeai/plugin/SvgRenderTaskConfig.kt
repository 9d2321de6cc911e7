package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.provider.Provider
import org.gradle.api.artifacts.Configuration
import org.gradle.api.file.Directory
import org.gradle.api.tasks.TaskProvider

/**
 * Configuration action for the SVG render task. Wires up the discover →
 * render task pair: discovery output directory becomes the renderer's
 * `previews.json` source, the resolved renderer classpath + android
 * lottie resources flow as the render task's `renderClasspath`, and
 * `outputDir` is a fixed `svg-renders` subdirectory of the preview
 * output directory.
 */
internal class SvgRenderTaskConfig(
  private val project: Project,
  private val previewOutputDir: Provider<Directory>,
  private val svgRendererConfig: Configuration,
  private val dataProductsDirectory: Provider<Directory>,
  private val discoverTask: TaskProvider<DiscoverPreviewsTask>,
  private val extension: PreviewExtension,
) : Action<RenderPreviewsTask> {
  override fun execute(task: RenderPreviewsTask) {
    task.group = "compose preview"
    task.description = "Render kind=SVG previews via the desktop Skia renderer"
    // Skipped rather than failing when the extension is disabled, so the task can stay in the
    // graph.
    task.onlyIf(SvgRenderTaskEnabledSpec(extension))
    task.projectDirectory.set(project.layout.projectDirectory)
    task.previewsJson.set(previewOutputDir.map(SvgPreviewsJson))
    // SVG previews render through the desktop backend.
    task.renderBackend.set("desktop")
    // Tier, display filters and device frame come from the Android-side
    // resolvers; the preview filters default to the shared filter properties.
    task.tier.set(AndroidPreviewSupport.resolveTier(project))
    // Display filters and device frame come from the Android-side resolvers.
    task.displayFilterFilters.set(AndroidPreviewSupport.resolveDisplayFilterFilters(project))
    task.deviceFrameDevice.set(AndroidPreviewSupport.resolveDeviceFrameDevice(project))
    // `convention` rather than `set`, so an explicit value configured on the task still wins over
    // the shared properties.
    task.previewFilters.convention(ComposePreviewTasks.previewFilterProperty(project))
    task.previewIdFilters.convention(ComposePreviewTasks.previewIdFilterProperty(project))
    task.previewIdExcludes.convention(ComposePreviewTasks.previewIdExcludeProperty(project))
    // SVG previews only — this action feeds only the SVG renderer
    // (`svgRendererConfig`), so the kind filter must be SVG.
    task.includeKinds.add("SVG")
    // The renderer jars from the SVG configuration come first on the classpath, Lottie resource
    // dirs after.
    task.renderClasspath.from(
      svgRendererConfig.incoming.artifactView(EmptyArtifactViewConfig).files
    )
    task.renderClasspath.from(AndroidPreviewSupport.androidLottieResourceDirs(project))
    task.outputDir.set(previewOutputDir.map(SvgOutputDir))
    task.dataProductsDir.set(dataProductsDirectory)
    // Explicit because `previewsJson` is mapped from a directory provider, not from the discovery
    // task's output, so no task dependency is inferred.
    task.dependsOn(discoverTask)
  }
}
