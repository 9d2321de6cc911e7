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
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction

/**
 * Packs the selected previews, their renders and a minimal class path into one file: the cover
 * render's PNG followed by a ZIP holding `manifest.json` (a [BundleManifest]), `previews.json`,
 * the module's classes and resources, and the dependency jars that are embedded. Jars with a
 * Maven coordinate are named by coordinate and SHA-256 instead, unless [embedDeps] is set.
 * [previewIds] narrows previews.json, the renders (each selected preview's parameter rows and
 * permutations included) and the catalog tokens; the module's classes go in whole. Class folders
 * of project dependencies ([projectClassDirs]) join the module's classes; their jars
 * ([projectClassJars]) are project entries. The module's resources ([moduleResourcesDir]) are
 * listed with their SHA-256, by path in the module; Android resource files are embedded by their
 * path in the build folder.
 */
abstract class BundlePreviewTask : DefaultTask() {
  @get:InputFile abstract val previewsJson: RegularFileProperty
  @get:OutputFile abstract val output: RegularFileProperty
  @get:InputFiles @get:Optional abstract val moduleResourcesDir: DirectoryProperty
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
    val all = previewManifestJson.decodeFromString(PreviewManifest.serializer(), previewsJson.get().asFile.readText())
    val selected = previewIds.get().takeIf { it.isNotEmpty() }?.let { ids -> all.previews.filter { it.id in ids } } ?: all.previews
    val ids = selected.map { it.id }
    // A render is `<base>.<ext>`, or `<base>_…` for a parameter row or a permutation (`_dark`,
    // `_fontScale_1.5`), where `<base>` is a capture's output name; it is the render of the preview
    // with the longest base it starts with.
    val bases = all.previews.flatMap { p -> ComposePreviewTasks.outputNames(p).map { it.substringBeforeLast('.') to p.id } }
    val renderOwner = { name: String ->
      bases.filter { (base, _) -> name.startsWith("$base.") || name.startsWith("${base}_") }.maxByOrNull { it.first.length }?.second
    }
    val zipBytes = ByteArrayOutputStream()
    val classpath = mutableListOf<ClasspathEntry>(ClasspathEntry.Module(modulePath.get()))
    val external = mutableListOf<BundleExternalClasspath>()
    val dataExtensions = mutableListOf<BundleDataExtension>()
    ZipOutputStream(zipBytes).use { zip ->
      val written = mutableSetOf<String>()
      fun put(name: String, file: File) {
        if (!written.add(name)) return
        zip.putNextEntry(ZipEntry(name))
        file.inputStream().use { it.copyTo(zip) }
        zip.closeEntry()
      }
      fun putTree(prefix: String, files: FileCollection, keep: (String) -> Boolean = { true }) =
        files.asFileTree.visit { if (!it.isDirectory && keep(it.relativePath.pathString)) put(prefix + it.relativePath.pathString, it.file) }
      putTree("classes/", moduleClassDirs)
      projectClassDirs.get().map(::File).filter { it.isDirectory }.forEach { dir ->
        dir.walk().filter { it.isFile }.forEach { put("classes/" + it.relativeTo(dir).invariantSeparatorsPath, it) }
      }
      putTree("resources/", moduleResourceRoots)
      putTree("renders/", renderFiles) { previewIds.get().isEmpty() || renderOwner(it.substringAfterLast('/')) in ids }
      putTree("catalog-tokens/", catalogTokenFiles) { it.substringAfterLast('/').removeSuffix(".catalog.json") in ids }
      if (includeDataExtensions.get()) {
        dataExtensionFiles.files.filter { it.isFile }.forEach {
          put("data/${it.name}", it)
          dataExtensions += BundleDataExtension(it.nameWithoutExtension, "data/${it.name}")
        }
      }
      zip.putNextEntry(ZipEntry("previews.json"))
      zip.write(previewManifestJson.encodeToString(PreviewManifest.serializer(), all.copy(previews = selected)).toByteArray())
      zip.closeEntry()
      val coords = dependencyCoordinates.get()
      for (jar in (dependencyJars.files + androidUnitTestRuntimeClasspath.files + projectClassJars.get().map(::File)).filter { it.isFile }) {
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
        androidResources = androidResources(::put),
        dataExtensions = dataExtensions,
        externalResources = moduleResources(),
        externalClasspath = external,
      )
      zip.putNextEntry(ZipEntry("manifest.json"))
      zip.write(previewManifestJson.encodeToString(BundleManifest.serializer(), manifest).toByteArray())
      zip.closeEntry()
    }
    // A ZIP reader finds its directory from the end, so the cover PNG can lead the file.
    // The cover is the first selected preview's first PNG render, one in [rendersDir] before others.
    val cover = ids.firstOrNull()?.let { id ->
      renderFiles.asFileTree.files.filter { it.name.endsWith(".png") && renderOwner(it.name) == id }
        .minWithOrNull(compareBy({ it.parentFile != rendersDir.get().asFile }, { it.name }))
    }
    output.get().asFile.outputStream().use { out ->
      cover?.inputStream()?.use { it.copyTo(out) }
      zipBytes.writeTo(out)
    }
  }

  /** The files of [moduleResourcesDir], by path in the module. */
  private fun moduleResources(): List<BundleExternalResource> {
    val dir = moduleResourcesDir.asFile.orNull?.takeIf { it.isDirectory } ?: return emptyList()
    val root = moduleProjectDir.get().asFile
    return dir.walk().filter { it.isFile }.sortedBy { it.path }
      .map { BundleExternalResource(it.relativeTo(root).invariantSeparatorsPath, sha256(it), it.length()) }.toList()
  }

  /**
   * The resource APK and merged manifest named by AGP's unit-test config, when present; each is
   * embedded under `android/` by its path in the module's build folder.
   */
  private fun androidResources(put: (String, File) -> Unit): BundleAndroidResources? {
    val config = androidUnitTestConfig.files.firstOrNull { it.isFile } ?: return null
    val props = Properties().apply { config.reader().use(::load) }
    val build = moduleBuildDir.get().asFile
    fun embed(key: String): String? {
      val file = props.getProperty(key)?.let(::File)?.takeIf { it.isFile } ?: return null
      val path = file.relativeToOrNull(build)?.invariantSeparatorsPath?.takeUnless { it.startsWith("..") } ?: file.name
      return "android/$path".also { put(it, file) }
    }
    return BundleAndroidResources(
      embed("android_resource_apk") ?: return null,
      embed("android_merged_manifest") ?: return null,
      applicationPackage = props.getProperty("android_custom_package"),
    )
  }

  private fun sha256(file: File): String =
    MessageDigest.getInstance("SHA-256").digest(file.readBytes()).joinToString("") { "%02x".format(it) }
}
