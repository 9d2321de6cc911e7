/*
 * Collects the daemon's launch settings from task properties and writes them to outputFile as one
 * pretty-printed JSON object. The main class, launcher, class path, JVM arguments, system
 * properties, working directory and manifest paths sit at the top level, beside the daemon tuning
 * values. A nested bta object holds the inputs of the in-process Kotlin compile. Optional
 * properties that are unset are written as JSON null rather than left out, so readers see the same
 * keys every time.
 */
package ee.alnera.composeai.plugin.daemon

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import org.gradle.api.DefaultTask
import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.MapProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Classpath
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction

/**
 * Writes `daemon-launch.json`: everything a client needs to spawn the preview daemon JVM (main
 * class, java launcher, class path, JVM args, system properties, working directory) plus the
 * daemon settings and the inputs of its in-process Kotlin compile (`bta`).
 */
abstract class DaemonBootstrapTask : DefaultTask() {
  @get:Input abstract val modulePath: Property<String>
  @get:Input abstract val variant: Property<String>
  @get:Input abstract val mainClass: Property<String>
  /**
   * When unset, "javaLauncher" is written as null.
   */
  @get:Input @get:Optional abstract val javaLauncher: Property<String>
  @get:Input abstract val workingDirectory: Property<String>
  @get:Input @get:Optional abstract val manifestPath: Property<String>
  @get:Input abstract val daemonEnabled: Property<Boolean>
  @get:Input abstract val warmSpare: Property<Boolean>
  @get:Input abstract val backgroundSandboxBoot: Property<Boolean>
  @get:Input abstract val maxHeapMb: Property<Int>
  @get:Input abstract val maxRendersPerSandbox: Property<Int>
  /**
   * Written as absolute paths in the collection's order.
   */
  @get:Classpath abstract val classpath: ConfigurableFileCollection
  @get:Input abstract val jvmArgs: ListProperty<String>
  @get:Input abstract val systemProperties: MapProperty<String, String>
  /**
   * Internal: only its absolute path is written, so changes to the file's contents do not rerun
   * this task.
   */
  @get:Internal abstract val previewsManifest: RegularFileProperty
  @get:OutputFile abstract val outputFile: RegularFileProperty
  /**
   * Like the other two bta class path inputs, a single string of entries joined by the platform
   * path separator.
   */
  @get:Input @get:Optional abstract val btaImplClasspath: Property<String>
  @get:Input @get:Optional abstract val btaCompileClasspath: Property<String>
  @get:Input @get:Optional abstract val btaCompilerPlugins: Property<String>
  @get:Input @get:Optional abstract val btaOutputDir: Property<String>
  @get:Input @get:Optional abstract val btaModuleName: Property<String>
  @get:Input @get:Optional abstract val btaIcWorkingDir: Property<String>
  @get:Input @get:Optional abstract val btaIneligibilityReason: Property<String>

  @TaskAction
  fun write() {
    // JsonPrimitive on a null string yields JsonNull, which is how unset optionals appear.
    fun str(v: String?) = JsonPrimitive(v)
    fun strings(v: Iterable<String>) = JsonArray(v.map(::JsonPrimitive))
    // The three path strings are split on File.pathSeparator with empty pieces dropped, and an
    // unset one gives an empty array. For example, "a.jar:b.jar" on Unix becomes
    // ["a.jar","b.jar"]. The four remaining bta values are plain strings or null.
    val bta = JsonObject(
      mapOf(
        "implClasspath" to btaImplClasspath, "compileClasspath" to btaCompileClasspath,
        "compilerPlugins" to btaCompilerPlugins,
      ).mapValues { (_, p) -> strings(p.orNull.orEmpty().split(java.io.File.pathSeparator).filter { it.isNotEmpty() }) } +
        mapOf(
          "outputDir" to str(btaOutputDir.orNull), "moduleName" to str(btaModuleName.orNull),
          "icWorkingDir" to str(btaIcWorkingDir.orNull),
          "ineligibilityReason" to str(btaIneligibilityReason.orNull),
        )
    )
    // The settings come straight from the properties, and get() throws if a required one has no
    // value.
    val launch = JsonObject(
      mapOf(
        "modulePath" to str(modulePath.get()),
        "variant" to str(variant.get()),
        "enabled" to JsonPrimitive(daemonEnabled.get()),
        "mainClass" to str(mainClass.get()),
        "javaLauncher" to str(javaLauncher.orNull),
        "classpath" to strings(classpath.files.map { it.absolutePath }),
        "jvmArgs" to strings(jvmArgs.get()),
        "systemProperties" to JsonObject(systemProperties.get().mapValues { str(it.value) }),
        "workingDirectory" to str(workingDirectory.get()),
        "manifestPath" to str(manifestPath.orNull),
        "previewsManifest" to str(previewsManifest.asFile.orNull?.absolutePath),
        "maxHeapMb" to JsonPrimitive(maxHeapMb.get()),
        "maxRendersPerSandbox" to JsonPrimitive(maxRendersPerSandbox.get()),
        "warmSpare" to JsonPrimitive(warmSpare.get()),
        "backgroundSandboxBoot" to JsonPrimitive(backgroundSandboxBoot.get()),
        "bta" to bta,
      )
    )
    val out = outputFile.get().asFile
    out.parentFile.mkdirs()
    // Uses its own pretty-printing Json rather than previewManifestJson; encoding a JsonObject
    // needs no other settings.
    out.writeText(Json { prettyPrint = true }.encodeToString(JsonObject.serializer(), launch))
  }
}
