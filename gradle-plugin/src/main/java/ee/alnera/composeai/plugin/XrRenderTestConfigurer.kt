package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.artifacts.Configuration
import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.file.Directory
import org.gradle.api.file.FileCollection
import org.gradle.api.provider.Provider
import org.gradle.api.specs.Spec
import org.gradle.api.tasks.TaskProvider
import org.gradle.api.tasks.testing.Test
import org.gradle.jvm.toolchain.JavaToolchainService

/** Configurer for the `composePreviewRenderXr` Test task. */
internal class XrRenderTestConfigurer(
  private val project: Project,
  private val capVariant: String,
  private val xrRendererClassDirs: ConfigurableFileCollection,
  private val testConfig: Configuration,
  private val legacyClasspathUnion: Boolean,
  private val resolvedClasspath: FileCollection,
  private val manifestFile: Provider<String>,
  private val rendersDir: Provider<String>,
  private val rendersDirectory: Provider<Directory>,
  private val discoverTask: TaskProvider<DiscoverPreviewsTask>,
  private val generateRobolectricPropertiesTask: TaskProvider<GenerateRobolectricPropertiesTask>,
  private val useLocalRenderer: Boolean,
  private val javaToolchains: JavaToolchainService,
  private val gradleDaemonMajor: Int,
  private val renderBytecodeMajor: Int?,
  private val renderJavaOverride: Int?,
  // Filter providers read by the cache predicate.
  private val xrFilterPatterns: Provider<List<String>>,
  private val xrIdFilterPatterns: Provider<List<String>>,
  private val xrIdExcludePatterns: Provider<List<String>>,
  private val xrRowExcludePatterns: Provider<List<String>>,
  private val classpathDuplicatesMode: String,
  private val renderArtifactCoordinates: Provider<Map<String, String>>,
) : Action<Test> {
  /**
   * Wires the XR render Test task off AGP's unit-test task for this variant; when that task is
   * absent, every value borrowed from it falls back to empty.
   */
  override fun execute(task: Test) {
    task.group = "compose preview"
    task.description = "Render XR subspace previews to scene.json via Robolectric"
    val agpTestTask = project.tasks.findByName("test${capVariant}UnitTest") as? Test
    // testClassesDirs include both the renderer-xr classes and whatever
    // AGP's unit-test task already lists.
    task.testClassesDirs =
      xrRendererClassDirs.plus(agpTestTask?.testClassesDirs ?: project.files())
    val extras: FileCollection =
      AndroidPreviewClasspath.buildAgpClasspathExtras(
        project = project,
        agpClasspath = agpTestTask?.classpath ?: project.files(),
        testConfig = testConfig,
        legacyClasspathUnion = legacyClasspathUnion,
      )
    // Entries that don't exist on disk are dropped, so directories not yet produced by a compile
    // step never reach the forked JVM; SceneCore's spatial backend artifacts are left out.
    task.classpath =
      (resolvedClasspath +
          xrRendererClassDirs +
          (agpTestTask?.testClassesDirs ?: project.files()) +
          extras)
        .filter { it.exists() }
        .filter(SpatialBackendSegmentFilter)
    // Run the XR test class only.
    task.include("**/XrSubspaceRenderTest.class")
    task.useJUnit()
    configureRenderTaskReporting(task)
    // AGP's JVM args go first and the preview args are appended after them.
    task.jvmArgs(agpTestTask?.jvmArgs ?: emptyList<String>())
    task.jvmArgs(AndroidPreviewClasspath.buildJvmArgs())
    // Pin the forked test JVM to the render toolchain, when one is resolved.
    val renderLauncher =
      AndroidPreviewSupport.renderJavaLauncher(
        javaToolchains,
        gradleDaemonMajor,
        renderBytecodeMajor,
        renderJavaOverride,
        agpTestTask,
      )
    // With no launcher resolved, Gradle's default test JVM is used.
    if (renderLauncher != null) {
      task.javaLauncher.set(renderLauncher)
    }
    // Render-fidelity opt-ins, matching the ones `composePreviewRender` uses.
    task.systemProperty("robolectric.graphicsMode", "NATIVE")
    task.systemProperty("robolectric.looperMode", "PAUSED")
    task.systemProperty("robolectric.conscryptMode", "OFF")
    task.systemProperty("robolectric.pixelCopyRenderMode", "hardware")
    task.systemProperty("roborazzi.test.record", "true")
    task.systemProperty("composeai.render.manifest", manifestFile.get())
    // Per-preview render output dir.
    task.systemProperty("composeai.render.outputDir", rendersDir.get())
    // Per-render filter CLI override.
    task.jvmArgumentProviders.add(
      AndroidPreviewSupport.PreviewFilterSystemPropsProvider(
        filterProperty = ComposePreviewTasks.previewFilterProperty(project),
        idFilterProperty = ComposePreviewTasks.previewIdFilterProperty(project),
        idExcludeProperty = ComposePreviewTasks.previewIdExcludeProperty(project),
        rowExcludeProperty = ComposePreviewTasks.previewRowExcludeProperty(project),
        systemProps = project.providers.provider { System.getProperties() },
      )
    )
    // Only cache runs without an active preview filter.
    // A filtered run writes only part of the renders dir, so caching it would restore an
    // incomplete output tree as if it were a full one.
    task.outputs.cacheIf(
      "composePreviewRenderXr caches unfiltered runs only",
      XrPatternFilter(xrFilterPatterns, xrIdFilterPatterns, xrIdExcludePatterns, xrRowExcludePatterns),
    )
    task.outputs.dir(rendersDirectory).withPropertyName("xrRendersDir")
    // Report duplicate classes on the test classpath before running.
    task.doFirst(
      Action<Task> {
        // Builds a reporter right before the tests run, once the classpath has been resolved.
        ClasspathDuplicatesReporter(
          task = task,
          mode = classpathDuplicatesMode,
          renderArtifactCoordinates = renderArtifactCoordinates,
        )
      }
    )
    task.dependsOn(discoverTask)
    task.dependsOn(generateRobolectricPropertiesTask)
    // With the local renderer, the renderer-xr classes must be compiled first.
    if (useLocalRenderer) {
      // The path is the renderer-xr project's compile task for this same variant.
      task.dependsOn(":renderer-xr:compile${capVariant}Kotlin")
    }
    // Wait for this variant's test Java-resource tasks.
    task.dependsOn(
      project.tasks.matching(
        Spec<Task> {
          // Matched by name because either task may be missing for a given variant; with no match
          // this adds no dependency.
          it.name == "process${capVariant}UnitTestJavaRes" ||
            it.name == "process${capVariant}AndroidTestJavaRes"
        }
      )
    )
  }
}
