/*
 * Loads previews.json, keeps the previews whose kind is in includeKinds, and applies the shared
 * preview and id filters. The selection goes into a reduced copy of the manifest, which a separate
 * JVM running the desktop renderer reads. The paths and render options reach that JVM only as
 * composeai.render.* system properties, so every property read by the renderer has to be set here.
 */
package ee.alnera.composeai.plugin

import ee.alnera.composeai.discovery.PreviewKind
import ee.alnera.composeai.discovery.PreviewManifest
import javax.inject.Inject
import org.gradle.api.DefaultTask
import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Classpath
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.OutputDirectory
import org.gradle.api.tasks.TaskAction
import org.gradle.process.ExecOperations

/**
 * Renders the discovered previews of [includeKinds] (SVG, LOTTIE) with the desktop renderer on
 * [renderClasspath]: writes the selected previews to `<outputDir>/render-manifest.json` and runs
 * the renderer's main class in a separate JVM with the `composeai.render.*` properties.
 */
abstract class RenderPreviewsTask @Inject constructor(private val exec: ExecOperations) : DefaultTask() {
  /**
   * Internal, so a change of project directory alone does not make the task out of date.
   */
  @get:Internal abstract val projectDirectory: DirectoryProperty
  @get:OutputDirectory abstract val outputDir: DirectoryProperty
  @get:Internal abstract val dataProductsDir: DirectoryProperty
  @get:InputFile abstract val previewsJson: RegularFileProperty
  @get:Input abstract val renderBackend: Property<String>
  @get:Input abstract val tier: Property<String>
  @get:Input abstract val deviceFrameDevice: Property<String>
  @get:Input abstract val displayFilterFilters: ListProperty<String>
  @get:Input abstract val previewFilters: ListProperty<String>
  @get:Input abstract val previewIdFilters: ListProperty<String>
  @get:Input abstract val previewIdExcludes: ListProperty<String>
  /**
   * Each name must be a PreviewKind constant; valueOf throws on any other name.
   */
  @get:Input abstract val includeKinds: ListProperty<String>
  @get:Classpath abstract val renderClasspath: ConfigurableFileCollection

  @TaskAction
  fun render() {
    val manifest = previewManifestJson.decodeFromString(PreviewManifest.serializer(), previewsJson.get().asFile.readText())
    val kinds = includeKinds.get().map(PreviewKind::valueOf)
    // The kind filter runs first, then the name, id and exclude filters.
    val selected = ComposePreviewTasks.selectFilteredPreviews(
      manifest.previews.filter { it.params.kind in kinds },
      previewFilters.get(), previewIdFilters.get(), previewIdExcludes.get(),
    )
    // Returns before writing the manifest or starting a JVM when nothing matches.
    if (selected.isEmpty()) {
      logger.lifecycle("$name: no ${includeKinds.get().joinToString("/")} previews to render")
      return
    }
    // Gradle creates an @OutputDirectory before the action runs, so writing straight into it
    // works.
    val renderManifest = outputDir.get().file("render-manifest.json").asFile
    // Module and variant are kept from the loaded manifest; only the preview list is replaced.
    renderManifest.writeText(
      previewManifestJson.encodeToString(PreviewManifest.serializer(), manifest.copy(previews = selected))
    )
    // javaexec waits for the renderer JVM to finish, and a non-zero exit fails the task unless
    // configured otherwise.
    exec.javaexec {
      it.classpath(renderClasspath)
      it.mainClass.set(DESKTOP_RENDER_MAIN)
      // Relative paths inside the renderer resolve against the project directory.
      it.workingDir(projectDirectory.get().asFile)
      // Display filters travel as one comma-joined string.
      it.systemProperties(
        mapOf(
          "composeai.render.manifest" to renderManifest.absolutePath,
          "composeai.render.outputDir" to outputDir.get().asFile.absolutePath,
          "composeai.render.dataProductsDir" to dataProductsDir.get().asFile.absolutePath,
          "composeai.render.backend" to renderBackend.get(),
          "composeai.render.tier" to tier.get(),
          "composeai.render.deviceFrame" to deviceFrameDevice.get(),
          "composeai.render.displayFilters" to displayFilterFilters.get().joinToString(","),
        )
      )
    }
  }

  companion object {
    /** Entry point of the desktop renderer (`renderer-desktop`). */
    const val DESKTOP_RENDER_MAIN = "ee.alnera.composeai.renderer.desktop.DesktopRenderMain"
  }
}
