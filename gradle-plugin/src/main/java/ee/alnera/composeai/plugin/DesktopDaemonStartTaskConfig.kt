/*
 * Configures the desktop daemon bootstrap task, which emits a launch description for a daemon JVM
 * instead of rendering anything itself. The values the daemon needs arrive through the constructor
 * as providers or plain strings and are copied onto the task's classpath, JVM arguments and system
 * properties, so most of them resolve only when the task reads them. The user class directories
 * property is computed from the finished classpath when it is resolved. The task is skipped unless
 * the dependency configuration is desktop-renderable, and it depends on the classpath guard and on
 * tasks matched by ComposePreviewDiscoverSpec.
 */
package ee.alnera.composeai.plugin

import ee.alnera.composeai.plugin.daemon.DaemonBootstrapTask
import java.io.File
import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.artifacts.Configuration
import org.gradle.api.file.Directory
import org.gradle.api.file.FileCollection
import org.gradle.api.file.RegularFile
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.TaskProvider

/**
 * dependencyConfigName is a function, so the configuration name is read again at each of its three
 * uses in execute instead of being fixed at construction.
 */
internal class DesktopDaemonStartTaskConfig(
  private val dependencyConfigName: () -> String,
  private val project: Project,
  private val extension: PreviewExtension,
  private val daemonRendererConfig: Configuration,
  private val sourceClassDirs: FileCollection,
  private val sourceResourceDirs: FileCollection,
  private val rendersDirProvider: Provider<String>,
  private val daemonFontsCacheDir: String,
  private val daemonFontsOffline: Provider<String>,
  private val daemonFontsFailOnFallback: Provider<String>,
  private val daemonSvgEmbedFonts: Provider<String>,
  private val daemonSvgBackground: Provider<String>,
  private val daemonHostTheme: Provider<String>,
  private val daemonCheapSignalFiles: String,
  private val previewsJsonProvider: Provider<String>,
  private val daemonHistoryDir: String,
  private val previewOutputDir: Provider<Directory>,
  private val outputFileProvider: Provider<RegularFile>,
  private val daemonClasspathGuard: TaskProvider<ValidateComposePreviewClasspathTask>,
  private val daemonUserClassMarkers: List<String>,
) : Action<DaemonBootstrapTask> {
  override fun execute(task: DaemonBootstrapTask) {
    // Renderability is computed once at configuration time and handed to DaemonRenderableSpec as
    // the task's onlyIf condition.
    val renderable = ComposePreviewTasks.isDesktopRenderableConfig(dependencyConfigName())
    task.onlyIf(DaemonRenderableSpec(renderable))

    task.modulePath.set(project.path)
    task.variant.set("desktop")
    task.daemonEnabled.set(extension.daemon.enabled)
    task.maxHeapMb.set(extension.daemon.maxHeapMb)
    task.maxRendersPerSandbox.set(extension.daemon.maxRendersPerSandbox)
    task.warmSpare.set(extension.daemon.warmSpare)
    task.backgroundSandboxBoot.set(extension.daemon.backgroundSandboxBoot)
    // When no executable is resolved, javaLauncher is left unset.
    ComposePreviewTasks.desktopDaemonJavaExecutable(project, extension)?.let {
      task.javaLauncher.set(it)
    }

    // findByName yields null when the dependency configuration does not exist, and that null is
    // passed on unchanged.
    ComposePreviewTasks.wireDesktopBtaInputs(
      project,
      extension,
      task,
      project.configurations.findByName(dependencyConfigName()),
    )

    task.mainClass.set("ee.alnera.composeai.daemon.DaemonMain")
    // Renderer artifacts go onto the classpath first, followed by the module's class directories
    // and then its resource directories.
    task.classpath.from(
      daemonRendererConfig.incoming
        .artifactView(DaemonNoopViewAction)
        .files
    )
    task.classpath.from(sourceClassDirs)
    task.classpath.from(sourceResourceDirs)
    // A pinned consumer classpath is appended only when one is resolved for the configuration.
    ComposePreviewTasks.pinnedConsumerClasspath(project, dependencyConfigName())?.let {
      task.classpath.from(it)
    }

    task.jvmArgs.add(extension.daemon.maxHeapMb.map(DaemonHeapSizeTransformer))
    // On macOS this property keeps the daemon JVM from showing a Dock icon.
    task.jvmArgs.add("-Dapple.awt.UIElement=true")

    // Protocol version and idle timeout are fixed strings; the extension cannot change them.
    task.systemProperties.put("composeai.daemon.protocolVersion", "1")
    task.systemProperties.put("composeai.daemon.idleTimeoutMs", "5000")
    task.systemProperties.put(
      "composeai.daemon.maxHeapMb",
      extension.daemon.maxHeapMb.map(DaemonIntToStringTransformer),
    )
    task.systemProperties.put(
      "composeai.daemon.maxRendersPerSandbox",
      extension.daemon.maxRendersPerSandbox.map(
        DaemonIntValueTransformer
      ),
    )
    task.systemProperties.put(
      "composeai.daemon.warmSpare",
      extension.daemon.warmSpare.map(DaemonBooleanTextTransformer),
    )
    task.systemProperties.put(
      "composeai.daemon.backgroundSandboxBoot",
      extension.daemon.backgroundSandboxBoot.map(
        DaemonFlagTextTransformer
      ),
    )
    task.systemProperties.put("composeai.daemon.modulePath", project.path)
    task.systemProperties.put(
      "composeai.daemon.moduleProjectDir",
      project.layout.projectDirectory.asFile.absolutePath,
    )
    // Render, font, SVG and theme settings are providers or fixed strings and are resolved when
    // the task reads its system properties.
    task.systemProperties.put("composeai.render.outputDir", rendersDirProvider)
    task.systemProperties.put("composeai.fonts.cacheDir", daemonFontsCacheDir)
    task.systemProperties.put("composeai.fonts.offline", daemonFontsOffline)
    task.systemProperties.put("composeai.fonts.failOnFallback", daemonFontsFailOnFallback)
    task.systemProperties.put("composeai.svg.embedFonts", daemonSvgEmbedFonts)
    task.systemProperties.put("composeai.svg.background", daemonSvgBackground)
    task.systemProperties.put("composeai.render.hostTheme", daemonHostTheme)
    // Perfetto trace gate, derived from the shared trace resolver.
    task.systemProperties.put(
      "composeai.daemon.perfettoTrace",
      AndroidPreviewSupport.resolveComposeAiTraceEnabled(project, extension).map(
        DaemonEnabledTextTransformer
      ),
    )
    // Comma-joined absolute paths of the classpath directories that end in
    // one of the user class markers.
    task.systemProperties.put(
      "composeai.daemon.userClassDirs",
      task.classpath.elements.map { entries ->
        entries.asSequence()
          .mapNotNull { it.asFile.takeIf(File::isDirectory) }
          .map { it.absolutePath }
          .filter { path ->
            daemonUserClassMarkers.any { path.endsWith(it) }
          }
          .joinToString(",")
      },
    )
    task.systemProperties.put("composeai.daemon.cheapSignalFiles", daemonCheapSignalFiles)
    // The same previews.json path is passed under both keys.
    task.systemProperties.put("composeai.daemon.previewsJsonPath", previewsJsonProvider)
    task.systemProperties.put("composeai.harness.previewsManifest", previewsJsonProvider)
    task.systemProperties.put("composeai.daemon.historyDir", daemonHistoryDir)
    // The workspace root is the root project directory, whereas modulePath and moduleProjectDir
    // identify this module.
    task.systemProperties.put("composeai.daemon.workspaceRoot", project.rootDir.absolutePath)

    task.workingDirectory.set(project.projectDir.absolutePath)

    // manifestPath gets the same previews.json path string as the two system properties above.
    task.manifestPath.set(previewsJsonProvider)

    // previewsManifest is set through a flatMap over the preview output directory, so it follows
    // whatever that directory resolves to.
    task.previewsManifest.fileProvider(
      previewOutputDir.flatMap(DaemonPreviewsProviderTransformer(project))
    )

    // mustRunAfter only orders this task after composePreviewDiscover when both are scheduled; it
    // does not add a dependency by itself.
    task.mustRunAfter("composePreviewDiscover")
    task.outputFile.set(outputFileProvider)
    // The classpath guard task must run before this task.
    task.dependsOn(daemonClasspathGuard)
    // tasks.matching returns a live collection, so matching tasks that are registered later also
    // become dependencies.
    task.dependsOn(project.tasks.matching(ComposePreviewDiscoverSpec))

    task.group = "compose preview"
    task.description =
      "Emit build/compose-previews/daemon-launch.json so VS Code can spawn the desktop preview daemon JVM"
  }
}
