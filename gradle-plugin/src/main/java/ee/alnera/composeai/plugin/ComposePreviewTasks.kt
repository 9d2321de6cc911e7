package ee.alnera.composeai.plugin

import ee.alnera.composeai.discovery.HEAVY_COST_THRESHOLD
import ee.alnera.composeai.discovery.PreviewInfo
import ee.alnera.composeai.discovery.PreviewManifest
import ee.alnera.composeai.plugin.daemon.DaemonBootstrapTask
import java.io.File
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.artifacts.ArtifactView
import org.gradle.api.artifacts.Configuration
import org.gradle.api.artifacts.component.ProjectComponentIdentifier
import org.gradle.api.attributes.Attribute
import org.gradle.api.attributes.AttributeContainer
import org.gradle.api.file.FileCollection
import org.gradle.api.logging.Logger
import org.gradle.api.plugins.JavaPluginExtension
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.Provider
import org.gradle.jvm.toolchain.JavaToolchainService

/** Shared task wiring and the render-output bookkeeping of `composePreviewRenderAll`. */
internal object ComposePreviewTasks {
  /** Kotlin compile tasks whose output holds the previews, in order of precedence. */
  val DESKTOP_COMPILE_TASK_CANDIDATES = listOf("compileKotlinDesktop", "compileKotlinJvm", "compileKotlin", "compileAndroidMain")
  val DESKTOP_RESOURCE_TASK_CANDIDATES = listOf("processResources", "jvmProcessResources", "desktopProcessResources")
  /** Unit-test tasks that compare renders and so need them first. */
  val PIXEL_TEST_UNIT_TEST_TASKS = listOf("test", "testDebugUnitTest", "testReleaseUnitTest")
  val consumerArtifactTypeAttribute: Attribute<String> = Attribute.of("artifactType", String::class.java)
  const val BTA_IMPL_CONFIG = "composePreviewBtaImpl"
  const val BTA_PLUGIN_CONFIG = "composePreviewBtaPlugins"

  /** The consumer's dependency configuration: its jars and their coordinates by absolute path. */
  class DependencyClasspathBinding(
    val configName: String,
    val jarFiles: FileCollection?,
    val coordinates: Provider<Map<String, String>>,
  )

  fun dependencyBinding(project: Project, configName: String): DependencyClasspathBinding {
    val config = project.configurations.findByName(configName)
      ?: return DependencyClasspathBinding(configName, null, project.provider(EmptyCoordMapCallable))
    val artifacts = config.incoming.artifactView(LenientArtifactViewAction).artifacts.resolvedArtifacts
    return DependencyClasspathBinding(
      configName,
      config.incoming.artifactView(DepJarViewAction(configName == "androidRuntimeClasspath", consumerArtifactTypeAttribute)).files,
      artifacts.zip(artifacts.map(ArtifactTypeTransformer).orElse(project.provider(EmptyTypeMapCallable)), CoordMapBiFunction),
    )
  }

  /** The runtime class path that goes with the compile task [DESKTOP_COMPILE_TASK_CANDIDATES] picks. */
  fun dependencyConfigName(project: Project): String =
    when (DESKTOP_COMPILE_TASK_CANDIDATES.firstOrNull { it in project.tasks.names }) {
      "compileKotlinDesktop" -> "desktopRuntimeClasspath"
      "compileKotlinJvm" -> "jvmRuntimeClasspath"
      "compileKotlin" -> "runtimeClasspath"
      "compileAndroidMain" -> "androidRuntimeClasspath"
      else -> ""
    }

  /**
   * Sets [property] of [task] to the absolute paths of the files of the project modules that
   * [configName] depends on, as [view] selects them (jars or class folders), and makes the task
   * depend on what builds them.
   */
  @Suppress("UNCHECKED_CAST")
  fun <T : Task> wireProjectClasses(project: Project, task: T, property: (T) -> ListProperty<*>, configName: String, view: Action<ArtifactView.ViewConfiguration>) {
    val files = project.configurations.findByName(configName)?.incoming?.artifactView { v ->
      view.execute(v)
      v.lenient(true)
      v.componentFilter { it is ProjectComponentIdentifier }
    }?.files ?: project.files()
    (property(task) as ListProperty<String>).set(files.elements.map { it.map { f -> f.asFile.absolutePath } })
    task.dependsOn(files)
  }

  fun isDesktopRenderableConfig(configName: String): Boolean =
    configName in setOf("desktopRuntimeClasspath", "jvmRuntimeClasspath", "runtimeClasspath", "androidRuntimeClasspath")

  @Suppress("UNCHECKED_CAST")
  fun copyAttributes(to: AttributeContainer, from: AttributeContainer) {
    for (key in from.keySet()) to.attribute(key as Attribute<Any>, from.getAttribute(key)!!)
  }

  fun pinnedConsumerClasspath(project: Project, configName: String): FileCollection? =
    project.configurations.findByName(configName)?.incoming?.artifactView(PinnedConsumerClasspathAction(configName))?.files

  /** The module's Java toolchain launcher, when the module has a Java toolchain. */
  fun desktopDaemonJavaExecutable(project: Project, extension: PreviewExtension): Provider<String>? {
    val java = project.extensions.findByType(JavaPluginExtension::class.java) ?: return null
    return project.extensions.getByType(JavaToolchainService::class.java).launcherFor(java.toolchain)
      .map { it.executablePath.asFile.absolutePath }
  }

  /**
   * Why the daemon can't compile the module in-process, or null when it can: it needs a Kotlin
   * compile task and the Build Tools API compiler that [BtaConfigurationsAction] adds.
   */
  fun detectStageTwoIneligibilityFor(project: Project): String? = when {
    project.tasks.names.none { it.startsWith("compile") && "Kotlin" in it } -> "no Kotlin compile task in ${project.path}"
    project.configurations.findByName(BTA_IMPL_CONFIG)?.dependencies.isNullOrEmpty() ->
      "no Kotlin Gradle plugin in ${project.path}, so no Build Tools API compiler"
    else -> null
  }

  fun wireBtaInputs(
    project: Project,
    task: DaemonBootstrapTask,
    compileClasspath: FileCollection,
    moduleName: String,
    outputDir: Provider<String>,
    icWorkingDir: Provider<String>,
    ineligibilityReason: String?,
  ) {
    val sep = File.pathSeparator
    project.configurations.findByName(BTA_IMPL_CONFIG)?.let {
      task.btaImplClasspath.set(it.incoming.artifactView(BtaImplClasspathView).files.elements.map(BtaImplClasspathJoiner(sep)))
    }
    project.configurations.findByName(BTA_PLUGIN_CONFIG)?.let {
      task.btaCompilerPlugins.set(it.incoming.artifactView(BtaCompilerPluginsView).files.elements.map(BtaCompilerPluginsJoiner(sep)))
    }
    task.btaCompileClasspath.set(compileClasspath.elements.map(BtaCompileClasspathJoiner(sep)))
    task.btaModuleName.set(moduleName)
    task.btaOutputDir.set(outputDir)
    task.btaIcWorkingDir.set(icWorkingDir)
    task.btaIneligibilityReason.set(ineligibilityReason)
  }

  fun wireDesktopBtaInputs(project: Project, extension: PreviewExtension, task: DaemonBootstrapTask, depConfig: Configuration?) =
    wireBtaInputs(
      project, task, depConfig ?: project.files(), project.name,
      project.provider(ActiveSourceClassDirs(project)).map { dirs -> dirs.firstOrNull()?.asFile?.absolutePath.orEmpty() },
      project.layout.buildDirectory.dir("compose-previews/daemon-state/bta-ic").map(DesktopAbsolutePathTransformer),
      detectStageTwoIneligibilityFor(project),
    )

  /** The Kotlin Gradle plugin's version, or this plugin's own Kotlin when it isn't found. */
  fun resolveConsumerKotlinVersion(project: Project): String =
    KOTLIN_PLUGIN_IDS.firstNotNullOfOrNull { project.plugins.findPlugin(it) }?.javaClass?.`package`?.implementationVersion
      ?: KotlinVersion.CURRENT.toString()

  val KOTLIN_PLUGIN_IDS = listOf("org.jetbrains.kotlin.jvm", "org.jetbrains.kotlin.multiplatform", "org.jetbrains.kotlin.android")

  fun previewFilterProperty(project: Project): Provider<List<String>> =
    project.providers.gradleProperty("composeai.preview.filter").map(PreviewFilterTransformer).orElse(project.provider(EmptyStringList))

  fun previewIdFilterProperty(project: Project): Provider<List<String>> =
    project.providers.gradleProperty("composeai.preview.idFilter").map(PreviewIdFilterTransformer).orElse(project.provider(EmptyStringList))

  fun previewIdExcludeProperty(project: Project): Provider<List<String>> =
    project.providers.gradleProperty("composeai.preview.idExclude").map(PreviewIdExcludeTransformer).orElse(project.provider(EmptyStringList))

  fun previewRowExcludeProperty(project: Project): Provider<List<String>> =
    project.providers.gradleProperty("composeai.preview.rowExclude").map(PreviewRowExcludeSplitter).orElse(project.provider(EmptyStringList))

  /** File names a preview's captures are rendered to (`<id>.png` for an unnamed capture). */
  fun outputNames(p: PreviewInfo): List<String> =
    p.captures.map { it.renderOutput.substringAfterLast('/').ifEmpty { "${p.id}.png" } }

  /**
   * Deletes renders (and their sidecars) in [rendersDir] that no preview of [manifest] produces;
   * fan-out renders `<name>_<row>` of `@PreviewParameter` previews are kept. Sub-folders stay.
   */
  fun cleanStaleRenders(rendersDir: File, manifest: PreviewManifest, logger: Logger) {
    val expected = manifest.previews.flatMap(::outputNames).toSet()
    val fanOut = manifest.previews.filter { it.params.previewParameterProviderClassName != null }
      .flatMap(::outputNames).map { it.substringBeforeLast('.') + "_" }
    rendersDir.listFiles().orEmpty().filter { it.isFile }.forEach { f ->
      val base = f.name.removeSuffix(".error.json").removeSuffix(".warnings.json")
        .removeSuffix(".overrides.json").removeSuffix(".remotecompose.json")
      if (base !in expected && fanOut.none { base.startsWith(it) }) {
        logger.info("composePreviewRenderAll: deleting stale render ${f.name}")
        f.delete()
      }
    }
  }

  /** Deletes `<id>.catalog.json` tokens of previews no longer in [manifest]. */
  fun cleanStaleCatalogTokens(tokensDir: File, manifest: PreviewManifest, logger: Logger) {
    val ids = manifest.previews.map { it.id }.toSet()
    tokensDir.listFiles(CleanStaleCatalogTokensFilter).orEmpty()
      .filter { it.name.removeSuffix(".catalog.json") !in ids }
      .forEach { logger.info("composePreviewRenderAll: deleting stale catalog token ${it.name}"); it.delete() }
  }

  /** A pattern matches a whole value with `*` wildcards, else a part of it (names) or all of it (ids). */
  private fun matches(pattern: String, value: String, partial: Boolean): Boolean =
    if ('*' in pattern) Regex(pattern.split('*').joinToString(".*") { Regex.escape(it) }).matches(value)
    else if (partial) pattern in value
    else pattern == value

  /** Previews whose function or class matches a name filter and whose id matches an id filter and no exclude. */
  fun selectFilteredPreviews(previews: List<PreviewInfo>, nameFilter: List<String>, idFilter: List<String>, idExclude: List<String>): List<PreviewInfo> =
    previews.filter { p ->
      (nameFilter.isEmpty() || nameFilter.any { matches(it, p.functionName, true) || matches(it, p.className, true) }) &&
        (idFilter.isEmpty() || idFilter.any { matches(it, p.id, false) }) &&
        idExclude.none { matches(it, p.id, false) }
    }

  /**
   * Ids of the [selected] previews with a capture that has no render in [outputDir] (`renders/`,
   * `svg-renders/` or `lottie-renders/`); optional captures, and on the fast tier heavy ones, are
   * not expected.
   */
  fun missingPreviewOutputIds(manifest: PreviewManifest, outputDir: File, isFastTier: Boolean, selected: List<PreviewInfo>): List<String> {
    val dirs = listOf("renders", "svg-renders", "lottie-renders").map(outputDir::resolve)
    return selected.filter { p -> p.id in manifest.previews.map { it.id } }.filter { p ->
      val fanOut = p.params.previewParameterProviderClassName != null
      p.captures.zip(outputNames(p)).any { (capture, name) ->
        !capture.optional && !(isFastTier && capture.cost > HEAVY_COST_THRESHOLD) && dirs.none { dir ->
          dir.resolve(name).isFile ||
            (fanOut && dir.listFiles().orEmpty().any { it.name.startsWith(name.substringBeforeLast('.') + "_") })
        }
      }
    }.map { it.id }
  }

  /** The messages of each missing preview's `.error.json` sidecar (a RenderErrorReport), by preview id. */
  fun readErrorSidecarsFor(manifest: PreviewManifest, missing: List<String>, outputDir: File): Map<String, String> =
    manifest.previews.filter { it.id in missing }.mapNotNull { p ->
      val sidecar = outputNames(p).map { outputDir.resolve("renders/$it.error.json") }.firstOrNull { it.isFile }
        ?: return@mapNotNull null
      val text = sidecar.readText()
      val message = runCatching {
        ((previewManifestJson.parseToJsonElement(text) as JsonObject)["entries"] as JsonArray)
          .joinToString("; ") { ((it as JsonObject)["message"] as JsonPrimitive).content }
      }.getOrDefault(text.trim())
      p.id to message
    }.toMap()

  fun formatMissingPreviewsMessage(manifest: PreviewManifest, missing: List<String>, sidecars: Map<String, String>): String =
    buildString {
      append("composePreviewRenderAll: ${missing.size} preview(s) have no render:")
      for (p in manifest.previews.filter { it.id in missing }) {
        append("\n  - ${p.id} (${p.className}.${p.functionName})")
        sidecars[p.id]?.let { append(": $it") }
      }
    }
}
