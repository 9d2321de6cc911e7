package ee.alnera.composeai.plugin

import ee.alnera.composeai.discovery.PreviewManifest
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest
import java.util.Properties
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.gradle.api.DefaultTask
import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.file.FileCollection
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.MapProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Classpath
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFile
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.Internal
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction

/**
 * Packs the selected previews, their renders and a minimal class path into one file: the cover
 * render's PNG followed by a ZIP holding `manifest.json` (a [BundleManifest]), `previews.json`,
 * the module's classes and resources, and the dependency jars that are embedded. Jars with a
 * Maven coordinate are named by coordinate and SHA-256 instead, unless [embedDeps] is set.
 */
abstract class BundlePreviewTask : DefaultTask() {
  @get:InputFile abstract val previewsJson: RegularFileProperty
  @get:OutputFile abstract val output: RegularFileProperty
  @get:Internal abstract val moduleResourcesDir: DirectoryProperty
  @get:Internal abstract val rendersDir: DirectoryProperty
  @get:Internal abstract val moduleProjectDir: DirectoryProperty
  @get:Internal abstract val moduleBuildDir: DirectoryProperty
  @get:InputFiles abstract val moduleClassDirs: ConfigurableFileCollection
  @get:InputFiles abstract val moduleResourceRoots: ConfigurableFileCollection
  @get:Classpath abstract val dependencyJars: ConfigurableFileCollection
  @get:InputFiles abstract val androidUnitTestConfig: ConfigurableFileCollection
  @get:Classpath abstract val androidUnitTestRuntimeClasspath: ConfigurableFileCollection
  @get:InputFiles abstract val renderFiles: ConfigurableFileCollection
  @get:InputFiles abstract val catalogTokenFiles: ConfigurableFileCollection
  @get:InputFiles abstract val dataExtensionFiles: ConfigurableFileCollection
  @get:Input abstract val dependencyCoordinates: MapProperty<String, String>
  @get:Input abstract val previewIds: ListProperty<String>
  @get:Input abstract val embedDeps: Property<Boolean>
  @get:Input abstract val includeDataExtensions: Property<Boolean>
  @get:Input abstract val modulePath: Property<String>
  @get:Input abstract val backend: Property<String>
  @get:Input abstract val producedBy: Property<String>
  @get:Input abstract val projectClassDirs: ListProperty<String>
  @get:Input abstract val projectClassJars: ListProperty<String>

  @TaskAction
  fun bundle() {
    val previews = previewManifestJson.decodeFromString(
      PreviewManifest.serializer(), previewsJson.get().asFile.readText(),
    ).previews
    val ids = previewIds.get().ifEmpty { previews.map { it.id } }
    val zipBytes = ByteArrayOutputStream()
    val classpath = mutableListOf<ClasspathEntry>(ClasspathEntry.Module(modulePath.get()))
    val external = mutableListOf<BundleExternalClasspath>()
    val dataExtensions = mutableListOf<BundleDataExtension>()
    ZipOutputStream(zipBytes).use { zip ->
      fun put(name: String, file: File) {
        zip.putNextEntry(ZipEntry(name))
        file.inputStream().use { it.copyTo(zip) }
        zip.closeEntry()
      }
      fun putTree(prefix: String, files: FileCollection) =
        files.asFileTree.visit { if (!it.isDirectory) put(prefix + it.relativePath.pathString, it.file) }
      putTree("classes/", moduleClassDirs)
      putTree("resources/", moduleResourceRoots)
      putTree("renders/", renderFiles)
      putTree("catalog-tokens/", catalogTokenFiles)
      if (includeDataExtensions.get()) {
        dataExtensionFiles.files.filter { it.isFile }.forEach {
          put("data/${it.name}", it)
          dataExtensions += BundleDataExtension(it.nameWithoutExtension, "data/${it.name}")
        }
      }
      put("previews.json", previewsJson.get().asFile)
      val coords = dependencyCoordinates.get()
      for (jar in (dependencyJars + androidUnitTestRuntimeClasspath).files.filter { it.isFile }) {
        val sha = sha256(jar)
        external += BundleExternalClasspath(jar.absolutePath, sha, jar.length())
        val coord = coords[jar.absolutePath].orEmpty().split(":")
        classpath += when {
          coord[0] == "maven" && coord.size == 5 && !embedDeps.get() ->
            ClasspathEntry.Maven(coord[1], coord[2], coord[3], coord[4], sha)
          coord[0] == "project" -> ClasspathEntry.Project(coord.drop(1).joinToString(":"), "deps/${jar.name}")
          else -> ClasspathEntry.Embedded("deps/${jar.name}")
        }.also { if (it !is ClasspathEntry.Maven) put("deps/${jar.name}", jar) }
      }
      val manifest = BundleManifest(
        schemaVersion = 1,
        backend = backend.get(),
        previewIds = ids,
        coverPreviewId = ids.firstOrNull(),
        rawPreviewIds = previewIds.get(),
        classpath = classpath,
        modulePath = modulePath.get(),
        producedBy = producedBy.get(),
        resolution = if (embedDeps.get()) "embedded" else "coordinates",
        androidResources = androidResources(),
        dataExtensions = dataExtensions,
        externalClasspath = external,
      )
      zip.putNextEntry(ZipEntry("manifest.json"))
      zip.write(previewManifestJson.encodeToString(BundleManifest.serializer(), manifest).toByteArray())
      zip.closeEntry()
    }
    // A ZIP reader finds its directory from the end, so the cover PNG can lead the file.
    val cover = ids.firstOrNull()?.let { id ->
      renderFiles.asFileTree.files.firstOrNull { it.name.startsWith(id) && it.name.endsWith(".png") }
    }
    output.get().asFile.outputStream().use { out ->
      cover?.inputStream()?.use { it.copyTo(out) }
      zipBytes.writeTo(out)
    }
  }

  /** The resource APK and merged manifest named by AGP's unit-test config, when present. */
  private fun androidResources(): BundleAndroidResources? {
    val config = androidUnitTestConfig.files.firstOrNull { it.isFile } ?: return null
    val props = Properties().apply { config.reader().use(::load) }
    return BundleAndroidResources(
      props.getProperty("android_resource_apk") ?: return null,
      props.getProperty("android_merged_manifest") ?: return null,
      applicationPackage = props.getProperty("android_custom_package"),
    )
  }

  private fun sha256(file: File): String =
    MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
}
