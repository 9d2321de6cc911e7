/*
 * Configures one variant's DaemonBootstrapTask as a Gradle Action by copying lazily evaluated
 * providers, configurations and file collections from the constructor onto the task. The execute
 * method first looks up the AGP unit-test task for the variant. When that task exists, its
 * classpath and test class dirs are fed into the BTA inputs, the Java launcher choice and the
 * classpath; when it doesn't, empty file collections stand in. The method then appends JVM args
 * and many system properties, registers a duplicate-classpath check that runs when the task
 * executes, and sets the output file and ordering relative to discovery. Most values stay as
 * providers, so they resolve when the task runs rather than when it is configured.
 */
package ee.alnera.composeai.plugin

import ee.alnera.composeai.plugin.daemon.DaemonBootstrapTask
import java.io.File
import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.artifacts.Configuration
import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.file.Directory
import org.gradle.api.file.RegularFile
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.TaskProvider
import org.gradle.api.tasks.testing.Test
import org.gradle.jvm.toolchain.JavaToolchainService

/**
 * Per-variant configurator for [DaemonBootstrapTask]: wires the daemon JVM's
 * launcher, classpath, JVM args and system properties.
 */
internal class AndroidPreviewTaskConfigurer(
    private val project: Project,
    private val capVariant: String,
    private val variantName: String,
    private val extension: PreviewExtension,
    private val bootClasspath: Provider<List<RegularFile>>,
    private val bootClasspathFallback: Provider<List<File>>,
    private val daemonRendererConfig: Configuration,
    private val rendererClassDirs: ConfigurableFileCollection,
    private val sourceClassDirs: ConfigurableFileCollection,
    private val testConfig: Configuration,
    private val screenshotTestRuntimeConfig: Configuration,
    private val unitTestConfigDir: Provider<Directory>,
    private val generateRobolectricPropertiesTask: TaskProvider<GenerateRobolectricPropertiesTask>,
    private val legacyClasspathUnion: Boolean,
    private val manifestFile: Provider<String>,
    private val rendersDir: Provider<String>,
    private val daemonFontsCacheDir: String,
    private val daemonFontsOffline: Provider<String>,
    private val daemonFontsFailOnFallback: Provider<String>,
    private val daemonSvgEmbedFonts: Provider<String>,
    private val daemonSvgBackground: Provider<String>,
    private val daemonHostTheme: Provider<String>,
    private val daemonFixedTime: Provider<String>,
    private val daemonCheapSignalFiles: String,
    private val daemonResDirs: Provider<String>,
    private val daemonHistoryDir: String,
    private val previewOutputDir: Provider<Directory>,
    private val discoverTask: TaskProvider<DiscoverPreviewsTask>,
    private val javaToolchains: JavaToolchainService,
    private val gradleDaemonMajor: Int,
    private val renderBytecodeMajor: Int?,
    private val renderJavaOverride: Int?,
    private val classpathDuplicatesMode: String,
    private val daemonArtifactCoordinates: Provider<Map<String, String>>,
    // Path markers identifying the consumer's own class directories on the classpath.
    private val daemonUserClassMarkers: List<String>,
) : Action<DaemonBootstrapTask> {
  // Called once per task instance when the task is configured. The task lookup below uses
  // findByName, so it returns null rather than failing when AGP registered no unit-test task for
  // this variant; every later use of agpTestTask falls back to an empty file collection.
  override fun execute(task: DaemonBootstrapTask) {
    // Where the AGP `test${VARIANT}UnitTest` task
    // exists, reuse its runtime classpath +
    // testClassesDirs.
    val agpTestTask = project.tasks.findByName("test${capVariant}UnitTest") as? Test
    task.modulePath.set(project.path)
    task.variant.set(variantName)
    // Daemon tunables are wired as the extension's own providers, so a value set in the consumer
    // build script after this runs is still what the task sees.
    task.daemonEnabled.set(extension.daemon.enabled)
    task.maxHeapMb.set(extension.daemon.maxHeapMb)
    task.maxRendersPerSandbox.set(extension.daemon.maxRendersPerSandbox)
    task.warmSpare.set(extension.daemon.warmSpare)
    task.backgroundSandboxBoot.set(extension.daemon.backgroundSandboxBoot)
    // BTA inputs.
    ComposePreviewTasks.wireBtaInputs(
      project,
      task,
      agpTestTask?.classpath ?: project.files(),
      project.name,
      project.layout.buildDirectory
        .dir("intermediates/built_in_kotlinc/${variantName}/classes")
        .map(DirectoryAbsolutePathTransformer),
      project.layout.buildDirectory
        .dir("compose-previews/daemon-state/bta-ic")
        .map(DirectoryAbsolutePathTransformer),
      ComposePreviewTasks.detectStageTwoIneligibilityFor(project),
    )
    task.mainClass.set("ee.alnera.composeai.daemon.DaemonMain")
    // The daemon JVM mirrors the AGP unit-test JVM: use the matching
    // launcher when one resolves.
    AndroidPreviewSupport
      .renderJavaLauncher(
        javaToolchains, gradleDaemonMajor,
        renderBytecodeMajor, renderJavaOverride, agpTestTask,
      )?.let { task.javaLauncher.set(it.map { l -> l.executablePath.asFile.absolutePath }) }
    // The classpath is built in three appends, in this order: the assembled test classpath, then
    // the AGP test class dirs, then the AGP classpath extras. Later steps such as the user-class
    // filter and the duplicate check read the union of all three.
    task.classpath.from(
      AndroidPreviewClasspath.buildTestClasspath(
        project, bootClasspath, bootClasspathFallback,
        daemonRendererConfig, rendererClassDirs, sourceClassDirs,
        testConfig, screenshotTestRuntimeConfig,
        unitTestConfigDir, generateRobolectricPropertiesTask.flatMap { it.outputDir },
        legacyClasspathUnion,
      ),
    )
    // project.files() stands in for the missing AGP test task, so from() always receives a
    // collection.
    task.classpath.from(agpTestTask?.testClassesDirs ?: project.files())
    task.classpath.from(
      AndroidPreviewClasspath.buildAgpClasspathExtras(
        project, agpTestTask?.classpath ?: project.files(),
        testConfig, legacyClasspathUnion,
      ),
    )
    // Fail fast on duplicate entries in the render classpath.
    task.doFirst {
      // Running inside doFirst defers resolving classpath files and calling get() on the artifact
      // coordinates until execution time. Configuration therefore never forces dependency
      // resolution.
      RenderClasspathDuplicates.check(
        task, task.classpath.files, classpathDuplicatesMode, daemonArtifactCoordinates.get(),
      )
    }
    task.jvmArgs.addAll(AndroidPreviewClasspath.buildJvmArgs())
    // Derived from the same maxHeapMb provider as the sysprop below; for example, 2048 yields the
    // arg -Xmx2048m.
    task.jvmArgs.add(extension.daemon.maxHeapMb.map { "-Xmx${it}m" })
    // Fixed Robolectric and Roborazzi modes are set as plain strings, with no consumer override
    // here, unlike the provider-backed properties that follow.
    task.systemProperties.put("robolectric.graphicsMode", "NATIVE")
    task.systemProperties.put("robolectric.looperMode", "PAUSED")
    task.systemProperties.put("robolectric.conscryptMode", "OFF")
    task.systemProperties.put("robolectric.pixelCopyRenderMode", "hardware")
    task.systemProperties.put("roborazzi.test.record", "true")
    // manifestFile is forwarded under three sysprop keys and also as the task's manifestPath. All
    // four therefore always carry the same path.
    task.systemProperties.put("composeai.render.manifest", manifestFile)
    task.systemProperties.put("composeai.render.outputDir", rendersDir)
    task.systemProperties.put("composeai.fonts.cacheDir", daemonFontsCacheDir)
    task.systemProperties.put("composeai.fonts.offline", daemonFontsOffline)
    task.systemProperties.put("composeai.fonts.failOnFallback", daemonFontsFailOnFallback)
    // Forward SVG render tunables so the daemon honours the
    // consumer override.
    task.systemProperties.put("composeai.svg.embedFonts", daemonSvgEmbedFonts)
    task.systemProperties.put("composeai.svg.background", daemonSvgBackground)
    task.systemProperties.put("composeai.render.hostTheme", daemonHostTheme)
    task.systemProperties.put("composeai.render.fixedTime", daemonFixedTime)
    // The protocol version is a constant string, not derived from the extension.
    task.systemProperties.put("composeai.daemon.protocolVersion", "1")
    // Default idle timeout for the daemon JVM.
    task.systemProperties.put("composeai.daemon.idleTimeoutMs", "5000")
    // Integer settings are mapped to text because the sysprop values here are strings or string
    // providers.
    task.systemProperties.put("composeai.daemon.maxHeapMb", extension.daemon.maxHeapMb.map { it.toString() })
    task.systemProperties.put("composeai.daemon.maxRendersPerSandbox", extension.daemon.maxRendersPerSandbox.map { it.toString() })
    // The warm-spare and background-boot values go through dedicated transformers rather than
    // toString, so their text form is whatever those transformers produce.
    task.systemProperties.put("composeai.daemon.warmSpare", extension.daemon.warmSpare.map(WarmSpareTextTransformer))
    task.systemProperties.put(
      "composeai.daemon.backgroundSandboxBoot",
      extension.daemon.backgroundSandboxBoot.map(BackgroundSandboxBootTextTransformer),
    )
    // Application-aware fixture opt-in → daemon JVM sysprop.
    task.systemProperties.put(
      "composeai.daemon.useConsumerApplication",
      extension.useConsumerApplication.map { it.toString() },
    )
    // Perfetto trace opt-in → daemon JVM sysprop.
    task.systemProperties.put(
      "composeai.daemon.perfettoTrace",
      AndroidPreviewSupport.resolveComposeAiTraceEnabled(project, extension)
        .map(PerfettoTraceTextTransformer),
    )
    // Tell the daemon which module it serves.
    task.systemProperties.put("composeai.daemon.modulePath", project.path)
    // Both the Gradle path and the absolute directory of the module are passed, so the daemon can
    // identify the module either way.
    task.systemProperties.put(
      "composeai.daemon.moduleProjectDir",
      project.layout.projectDirectory.asFile.absolutePath,
    )
    // Classpath entries matching a user-class marker, joined with the
    // platform path separator.
    task.systemProperties.put(
      "composeai.daemon.userClassDirs",
      task.classpath.elements.map { elements ->
        elements.filter { loc ->
          val p = loc.asFile.absolutePath
          // Plain substring matching on absolute paths: with a marker such as classes/kotlin, both
          // /m/build/classes/kotlin/main and /m/build/classes/kotlin/test match. Two matches are
          // joined as "/m/build/classes/kotlin/main:/m/build/classes/kotlin/test" on Unix. Because
          // this reads task.classpath.elements lazily, it sees every from() call made above.
          daemonUserClassMarkers.any { p.contains(it) }
        }.joinToString(File.pathSeparator) { it.asFile.absolutePath }
      },
    )
    // Passed through unchanged as a plain string, like the fonts cache dir and history dir.
    task.systemProperties.put("composeai.daemon.cheapSignalFiles", daemonCheapSignalFiles)
    // Inner-harness plumbing files, per variant.
    task.systemProperties.put("composeai.daemon.previewsJsonPath", manifestFile)
    task.systemProperties.put("composeai.daemon.resDirs", daemonResDirs)
    task.systemProperties.put("composeai.harness.previewsManifest", manifestFile)
    task.systemProperties.put("composeai.daemon.historyDir", daemonHistoryDir)
    // Absolute Gradle workspace root.
    task.systemProperties.put("composeai.daemon.workspaceRoot", project.rootDir.absolutePath)
    // The working directory is the module's own directory, while workspaceRoot above carries the
    // root project directory.
    task.workingDirectory.set(project.projectDir.absolutePath)
    // The same manifestFile is wired a fourth time, now as a task property, not a sysprop.
    task.manifestPath.set(manifestFile)
    // The previews manifest written under the preview output directory.
    task.previewsManifest.fileProvider(previewOutputDir.flatMap(PreviewsJsonProviderTransformer(project)))
    // Order after discovery without consuming its output directly.
    task.mustRunAfter(discoverTask)
    // The launch description is written as daemon-launch.json in the preview output directory.
    task.outputFile.set(previewOutputDir.map(DaemonLaunchFileTransformer))
  }
}
