/*
 * Configures a RenderPreviewsTask that renders only LOTTIE-kind previews through the "desktop"
 * backend, and is skipped at execution time when the extension is disabled. It reads previews.json
 * under previewOutputDir and takes the tier, display-filter, device-frame and preview filters from
 * the project. It writes renders to the lottie-renders subdirectory and data products to
 * dataProductsDirectory. The render classpath joins the renderer configuration's resolved files
 * with the Android Lottie resource dirs. The task depends on discoverTask, so that task runs
 * first.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.artifacts.Configuration
import org.gradle.api.file.Directory
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.TaskProvider

internal class LottieRenderTaskConfigurer(
    private val project: Project,
    private val previewOutputDir: Provider<Directory>,
    private val lottieRendererConfig: Configuration,
    private val dataProductsDirectory: Provider<Directory>,
    private val discoverTask: TaskProvider<DiscoverPreviewsTask>,
    private val extension: PreviewExtension,
) : Action<RenderPreviewsTask> {
  override fun execute(task: RenderPreviewsTask) {
    task.group = "compose preview"
    task.description = "Render kind=LOTTIE previews via the desktop Compottie renderer"

    // Skipped at execution time when the extension is disabled.
    task.onlyIf(LottieEnabledSpec(extension))

    task.projectDirectory.set(project.layout.projectDirectory)
    // Lazily resolves to previewOutputDir/previews.json via PreviewsJsonTransformer.
    task.previewsJson.set(previewOutputDir.map(PreviewsJsonTransformer))
    task.renderBackend.set("desktop")
    task.tier.set(AndroidPreviewSupport.resolveTier(project))
    task.displayFilterFilters.set(AndroidPreviewSupport.resolveDisplayFilterFilters(project))
    task.deviceFrameDevice.set(AndroidPreviewSupport.resolveDeviceFrameDevice(project))
    // Uses convention rather than set, so a value set later on the task overrides these
    // project-derived filters.
    task.previewFilters.convention(ComposePreviewTasks.previewFilterProperty(project))
    task.previewIdFilters.convention(
      ComposePreviewTasks.previewIdFilterProperty(project))
    task.previewIdExcludes.convention(
      ComposePreviewTasks.previewIdExcludeProperty(project))
    // Only LOTTIE previews are rendered by this task.
    task.includeKinds.add("LOTTIE")

    // Renderer files from the Lottie renderer configuration, plus the Android Lottie
    // resource dirs from [AndroidPreviewSupport.androidLottieResourceDirs].
    task.renderClasspath.from(
      lottieRendererConfig.incoming.artifactView(LottieArtifactViewConfigurer).files
    )
    task.renderClasspath.from(AndroidPreviewSupport.androidLottieResourceDirs(project))

    task.outputDir.set(previewOutputDir.map(LottieRendersDirTransformer))
    task.dataProductsDir.set(dataProductsDirectory)

    task.dependsOn(discoverTask)
  }
}
