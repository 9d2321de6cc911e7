package ee.alnera.composeai.plugin

import java.util.Properties
import org.gradle.api.Project
import org.gradle.api.file.FileCollection
import org.gradle.api.provider.Property
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.testing.Test
import org.gradle.jvm.toolchain.JavaLanguageVersion
import org.gradle.jvm.toolchain.JavaLauncher
import org.gradle.jvm.toolchain.JavaToolchainService
import org.gradle.process.CommandLineArgumentProvider

/** Settings and resolution rules of the Android render tasks. */
internal object AndroidPreviewSupport {
  /** Check ids (`composeai.checks`) that switch the daemon's Perfetto trace on. */
  val COMPOSE_AI_TRACE_CHECK_IDS = setOf("trace", "perfetto")
  /** Path segment of SceneCore's spatial backend artifacts, which the XR renderer leaves out. */
  val SCENECORE_SPATIAL_BACKEND_SEGMENT = Regex("scenecore-spatial-.*")
  /** Lowest compose-ui line the renderer links against. */
  const val COMPOSE_LINE_FLOOR = "1.10.0"

  fun parseCheckList(raw: String): List<String> = raw.split(',').map { it.trim() }.filter { it.isNotEmpty() }

  /** `trace` or `composeai.trace=true`, or a trace check in `checks` or `composeai.checks`. */
  fun resolveComposeAiTraceEnabled(project: Project, extension: PreviewExtension): Provider<Boolean> {
    val props = project.providers
    val whole = extension.trace.zip(props.gradleProperty("composeai.trace").map(WholeExtensionBoolean).orElse(props.provider(DisabledCallable)), TypedOrGenericEnabled)
    val selected = extension.checks.zip(props.gradleProperty("composeai.checks").map(::parseCheckList).orElse(props.provider(EmptyStringList)), TypedOrGenericTraceChecks)
    return whole.zip(selected, WholeOrSelectedTrace)
  }

  fun resolveTier(project: Project): Provider<String> =
    project.providers.gradleProperty("composeai.render.tier").map(TierTransformer).orElse("full")

  fun resolveDisplayFilterFilters(project: Project): Provider<List<String>> =
    project.providers.gradleProperty("composeai.render.displayFilters").map(PreviewRowExcludeSplitter).orElse(project.provider(EmptyStringList))

  fun resolveDeviceFrameDevice(project: Project): Provider<String> =
    project.providers.gradleProperty("composeai.render.deviceFrame").orElse("")

  /** Where Lottie JSON files live in an Android module. */
  fun androidLottieResourceDirs(project: Project): FileCollection =
    project.files("src/main/res/raw", "src/main/assets").filter { it.isDirectory }

  fun wireSdkInputs(task: GenerateRobolectricPropertiesTask, sdkVersion: Property<Int>, consumerCompileSdk: Provider<Int>) {
    task.sdk.set(sdkVersion.orElse(consumerCompileSdk))
  }

  /**
   * The JVM the render test runs on: the Java version asked for, else the AGP unit-test task's,
   * else one new enough for the renderer's bytecode when Gradle's own JVM is older.
   */
  fun renderJavaLauncher(
    javaToolchains: JavaToolchainService,
    gradleDaemonMajor: Int,
    renderBytecodeMajor: Int?,
    renderJavaOverride: Int?,
    variantTestTask: Test?,
  ): Provider<JavaLauncher>? {
    fun launcher(major: Int) = javaToolchains.launcherFor { it.languageVersion.set(JavaLanguageVersion.of(major)) }
    return when {
      renderJavaOverride != null -> launcher(renderJavaOverride)
      variantTestTask != null -> variantTestTask.javaLauncher
      renderBytecodeMajor != null && renderBytecodeMajor > gradleDaemonMajor -> launcher(renderBytecodeMajor)
      else -> null
    }
  }

  fun xrCompositePlatformToken(osName: String, arch: String): String? {
    val os = osName.lowercase()
    val cpu = when (arch.lowercase()) {
      "amd64", "x86_64" -> "x64"
      "aarch64", "arm64" -> "arm64"
      else -> return null
    }
    return when {
      os.startsWith("linux") -> "linux-$cpu"
      os.startsWith("mac") -> "macos-$cpu"
      os.startsWith("windows") -> "windows-$cpu"
      else -> null
    }
  }

  private fun versionParts(v: String) = v.split('.', '-').take(3).map { it.toIntOrNull() ?: 0 }

  private fun below(version: String, floor: String): Boolean =
    versionParts(version).zip(versionParts(floor)).firstOrNull { it.first != it.second }?.let { it.first < it.second } ?: false

  /** The floor version when an `androidx.compose.*` module is requested below it, else null. */
  fun composeLineFloorUpgrade(group: String, version: String?): String? =
    COMPOSE_LINE_FLOOR.takeIf { group.startsWith("androidx.compose.") && version != null && below(version, COMPOSE_LINE_FLOOR) }

  fun composeFloorOptOutMessage(module: String, version: String): String =
    "$module:$version is below the compose-ui line $COMPOSE_LINE_FLOOR that the preview renderer links " +
      "against, and the floor is switched off (composeai.render.floorComposeLine=false). Raise it to " +
      "$COMPOSE_LINE_FLOOR or switch the floor back on."

  /** How a requested module is changed on the render class path: another name, version or both. */
  class RenderGraphTarget(val name: String?, val version: String?, val flooredComposeLine: Boolean)

  /**
   * A desktop / JVM sibling of an androidx module is swapped for its `-android` build; a
   * compose module below the floor is raised to it when [floorComposeLine] is on.
   */
  fun renderGraphTarget(group: String, name: String, version: String?, floorComposeLine: Boolean): RenderGraphTarget? {
    val floor = if (floorComposeLine) composeLineFloorUpgrade(group, version) else null
    val sibling = listOf("-desktop", "-jvm").firstOrNull { group.startsWith("androidx.") && name.endsWith(it) }
      ?.let { name.removeSuffix(it) + "-android" }
    return when {
      sibling != null -> RenderGraphTarget(sibling, floor ?: version, floor != null)
      floor != null -> RenderGraphTarget(null, floor, true)
      else -> null
    }
  }

  /** Passes the preview filters to the render JVM, from the Gradle properties or else `-D` ones. */
  class PreviewFilterSystemPropsProvider(
    private val filterProperty: Provider<List<String>>,
    private val idFilterProperty: Provider<List<String>>,
    private val idExcludeProperty: Provider<List<String>>,
    private val rowExcludeProperty: Provider<List<String>>,
    private val systemProps: Provider<Properties>,
  ) : CommandLineArgumentProvider {
    override fun asArguments(): Iterable<String> =
      mapOf(
        "composeai.preview.filter" to filterProperty, "composeai.preview.idFilter" to idFilterProperty,
        "composeai.preview.idExclude" to idExcludeProperty, "composeai.preview.rowExclude" to rowExcludeProperty,
      ).mapNotNull { (key, p) ->
        val value = p.get().joinToString(",").ifEmpty { systemProps.get().getProperty(key).orEmpty() }
        "-D$key=$value".takeIf { value.isNotEmpty() }
      }
  }
}
