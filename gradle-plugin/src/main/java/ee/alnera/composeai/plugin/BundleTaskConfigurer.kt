/*
 * Configures a BundlePreviewTask from project-scoped inputs when Gradle runs this action. The
 * dependency binding is fetched once through the depBinding thunk. Its config name, or the
 * presence of Android unit-test config files, decides the onlyIf gate. Most file inputs are lazy
 * maps of previewOutputDir through small Transformer objects, so their paths resolve only when the
 * task reads them. Task ordering is declared last.
 */
package ee.alnera.composeai.plugin

import java.io.File

import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.file.Directory
import org.gradle.api.file.FileCollection
import org.gradle.api.provider.Provider

/**
 * Configure action for the bundle task. Project-scoped values are
 * passed in as plain references or lazy [Provider]s.
 */
internal class BundleTaskConfigurer(
  private val depBinding: () -> ComposePreviewTasks.DependencyClasspathBinding,
  private val previewOutputDir: Provider<Directory>,
  private val sourceClassDirs: FileCollection,
  private val moduleResourcesDirProvider: Provider<Directory>,
  private val project: Project,
  private val androidUnitTestConfigFiles: FileCollection?,
  private val androidUnitTestRuntimeClasspath: (() -> FileCollection?)?,
  private val previewIdsProperty: Provider<List<String>>,
  private val embedDepsProperty: Provider<Boolean>,
  private val includeDataExtensionsProperty: Provider<Boolean>,
  private val backendId: String,
  private val pluginVersionProperty: String,
  private val resolvedOutput: Provider<File>,
  private val discoverTaskName: String,
  private val extension: PreviewExtension,
) : Action<BundlePreviewTask> {
  override fun execute(task: BundlePreviewTask) {
    // The thunk is invoked here, so the binding is computed only when the task is configured.
    val binding = depBinding()
    // An Android module's bundle is rendered through its unit-test config.
    val desktopRenderable =
      ComposePreviewTasks.isDesktopRenderableConfig(binding.configName) || androidUnitTestConfigFiles != null

    // extension.enabled is read at execution time, but desktopRenderable is fixed now, during
    // configuration.
    task.onlyIf(BundleOnlyIf(extension, desktopRenderable))
    task.previewsJson.set(previewOutputDir.map(PreviewsJsonFile))
    task.moduleClassDirs.from(sourceClassDirs)
    task.moduleResourcesDir.set(moduleResourcesDirProvider)

    // Every known processed-resources output of the module.
    task.moduleResourceRoots.from(
      project.files(
        project.layout.buildDirectory.dir("resources/main"),
        project.layout.buildDirectory.dir("processedResources/jvm/main"),
        project.layout.buildDirectory.dir("processedResources/desktop/main"),
      )
    )

    // A null jarFiles leaves dependencyJars empty, but the coordinates are set either way.
    binding.jarFiles?.let { task.dependencyJars.from(it) }
    task.dependencyCoordinates.set(binding.coordinates)

    androidUnitTestConfigFiles?.let { task.androidUnitTestConfig.from(it) }
    // The thunk may itself return null, in which case no runtime classpath is added.
    androidUnitTestRuntimeClasspath?.let { thunk ->
      thunk()?.let { task.androidUnitTestRuntimeClasspath.from(it) }
    }

    task.rendersDir.set(previewOutputDir.map(RendersDirForRenders))
    // renderFiles gathers three sibling subdirectories: renders, svg-renders and lottie-renders.
    task.renderFiles.from(previewOutputDir.map(RenderFilesDir))
    task.renderFiles.from(previewOutputDir.map(SvgRendersDir))
    task.renderFiles.from(previewOutputDir.map(LottieRendersDir))

    task.catalogTokenFiles.from(previewOutputDir.map(CatalogTokensDir))

    // Unset properties fall back to an empty id list / `false`.
    task.previewIds.set(
      previewIdsProperty.orElse(emptyList()),
    )
    task.embedDeps.set(embedDepsProperty.orElse(false))
    task.includeDataExtensions.set(includeDataExtensionsProperty.orElse(false))
    // Only the top-level `*.json` files of previewOutputDir become data extension files, not
    // nested ones.
    task.dataExtensionFiles.from(previewOutputDir.map(JsonFileTree))

    task.modulePath.set(project.path)
    task.moduleProjectDir.set(project.layout.projectDirectory)
    task.moduleBuildDir.set(project.layout.buildDirectory)

    task.backend.set(backendId)
    task.producedBy.set("compose-preview $pluginVersionProperty")
    task.output.set(project.layout.file(resolvedOutput))
    task.group = "compose preview"
    task.description =
      "Pack selected previews + minimal classpath into a portable PNG+ZIP polyglot."
    // mustRunAfter only orders the tasks; it does not add composePreviewRender to the task graph.
    task.mustRunAfter("composePreviewRender")
    // The discover task writes `previews.json`; the desktop resource
    // tasks produce the module resource roots.
    task.dependsOn(discoverTaskName)
    // matching is a live collection, so resource tasks registered later still become dependencies
    // if their names match.
    task.dependsOn(project.tasks.matching(DesktopResourceTaskFilter))
  }
}
