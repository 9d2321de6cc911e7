/*
 * Scans the Android resource folders for drawable and mipmap files and groups them into resources
 * by type and base name. Each resource is classed as an adaptive icon, an animated drawable, a
 * 9-patch or a static image, and is expanded into one capture per configured density. Adaptive
 * icons also multiply by shape and style, and 9-patches by stretch. The task action then collects
 * the icon references from the merged manifest and serializes everything through
 * previewManifestJson into outputFile. The shape, style and stretch lists only affect their own
 * resource kind, and each falls back to a single default when empty.
 */
package ee.alnera.composeai.plugin

import ee.alnera.composeai.discovery.AdaptiveShape
import ee.alnera.composeai.discovery.AdaptiveStyle
import ee.alnera.composeai.discovery.NinePatchStretch
import ee.alnera.composeai.discovery.RESOURCE_ADAPTIVE_COST
import ee.alnera.composeai.discovery.RESOURCE_ANIMATED_COST
import ee.alnera.composeai.discovery.RESOURCE_ANIMATED_FILMSTRIP_COST
import ee.alnera.composeai.discovery.RESOURCE_NINE_PATCH_COST
import ee.alnera.composeai.discovery.RESOURCE_STATIC_COST
import ee.alnera.composeai.discovery.ResourceVariant
import kotlinx.serialization.Serializable
import org.gradle.api.DefaultTask
import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.file.RegularFileProperty
import org.gradle.api.provider.ListProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputFile
import org.gradle.api.tasks.TaskAction

/**
 * `composePreviewDiscoverAndroidResources`: walks `res/drawable*` and `res/mipmap*`, reads the
 * icons the merged `AndroidManifest.xml` names, and writes `resources.json` with one capture per
 * density (and per adaptive-icon shape and style, or 9-patch stretch) for each resource.
 */
abstract class DiscoverAndroidResourcesTask : DefaultTask() {
  /**
   * Only the entries that are directories are walked; plain files in this collection are ignored.
   */
  @get:InputFiles abstract val resSourceRoots: ConfigurableFileCollection
  /**
   * When this is unset or not an existing file, the manifest text is empty and manifestIcons comes
   * out as an empty list.
   */
  @get:InputFiles @get:Optional abstract val mergedManifest: RegularFileProperty
  @get:OutputFile abstract val outputFile: RegularFileProperty
  @get:Input abstract val moduleName: Property<String>
  @get:Input abstract val variantName: Property<String>
  @get:Input abstract val projectDirectory: Property<String>
  /**
   * Each density becomes a "-<density>" qualifier and part of the file name; an empty list gives
   * every resource zero captures.
   */
  @get:Input abstract val densities: ListProperty<String>
  @get:Input abstract val shapes: ListProperty<String>
  @get:Input abstract val styles: ListProperty<String>
  @get:Input abstract val stretches: ListProperty<String>
  @get:Input abstract val filmstrip: Property<Boolean>
  /**
   * Copied unchanged into the output; nothing in this task reads the fractions.
   */
  @get:Input abstract val filmstripFractions: ListProperty<Float>

  @Serializable
  internal data class ResourcePreview(val id: String, val type: String, val name: String, val sourceFiles: List<String>, val captures: List<ResourceCapture>)

  @Serializable
  internal data class ResourceManifest(val module: String, val variant: String, val manifestIcons: List<String>, val resources: List<ResourcePreview>, val filmstripFractions: List<Float>)

  @TaskAction
  fun discover() {
    val root = java.io.File(projectDirectory.get())
    // Takes only the direct file children of folders whose names start with drawable or mipmap, so
    // qualified folders such as drawable-hdpi are included too.
    val files = resSourceRoots.files.filter { it.isDirectory }.flatMap { res ->
      res.listFiles().orEmpty().filter { it.isDirectory && (it.name.startsWith("drawable") || it.name.startsWith("mipmap")) }
        .flatMap { dir -> dir.listFiles().orEmpty().filter { it.isFile } }
    }
    // The key is the folder name before its first '-' plus the file name before its first '.', so
    // drawable-hdpi/ic.png and drawable/ic.xml both become "drawable/ic", and "x.9.png" becomes
    // "x". The sorted map keeps the output ordered by id.
    val resources = files.groupBy { "${it.parentFile.name.substringBefore('-')}/${it.name.substringBefore('.')}" }
      .toSortedMap().map { (id, sources) ->
        val (type, name) = id.split('/')
        // Only the first XML source is read; with no XML file the text is empty, so the resource
        // is neither adaptive nor animated.
        val text = sources.firstOrNull { it.extension == "xml" }?.readText().orEmpty()
        val adaptive = "<adaptive-icon" in text
        val animated = "<animated-vector" in text || "<animation-list" in text
        val ninePatch = sources.any { it.name.endsWith(".9.png") }
        // The local capture helper builds the variant from the density and the optional names,
        // turning names into enums with valueOf, which throws on names the enums lack. Every
        // output path has the form renders/resources/<type>/<name>_<density><suffix>.png.
        val captures = densities.get().flatMap { density ->
          fun capture(suffix: String, cost: Float, shape: String? = null, style: String? = null, strip: Boolean = false, stretch: String? = null) =
            ResourceCapture(
              ResourceVariant("-$density", shape?.let(AdaptiveShape::valueOf), style?.let(AdaptiveStyle::valueOf), stretch?.let(NinePatchStretch::valueOf), strip),
              "renders/resources/$type/${name}_$density$suffix.png", cost,
            )
          // The first matching branch wins. An adaptive icon is never treated as animated, and an
          // animated XML beside a .9.png gets animated captures.
          when {
            // With shapes and styles both empty, this gives one capture per density with the
            // suffix "_circle_full_color", for example
            // renders/resources/mipmap/ic_launcher_xhdpi_circle_full_color.png.
            adaptive -> shapes.get().ifEmpty { listOf("CIRCLE") }.flatMap { shape ->
              styles.get().ifEmpty { listOf("FULL_COLOR") }.map { style ->
                capture("_${shape}_$style".lowercase(), RESOURCE_ADAPTIVE_COST, shape, style)
              }
            }
            // Chosen only when filmstrip is on; it replaces the single animated capture rather
            // than adding to it.
            animated && filmstrip.get() -> listOf(capture("_filmstrip", RESOURCE_ANIMATED_FILMSTRIP_COST, strip = true))
            animated -> listOf(capture("", RESOURCE_ANIMATED_COST))
            // An empty stretch list becomes listOf(null), which gives one capture with no suffix
            // and a null stretch.
            ninePatch -> stretches.get().ifEmpty { listOf(null) }.map { stretch ->
              capture(stretch?.let { "_" + it.lowercase() }.orEmpty(), RESOURCE_NINE_PATCH_COST, stretch = stretch)
            }
            else -> listOf(capture("", RESOURCE_STATIC_COST))
          }
        }
        // Source paths are made relative to the project directory, with forward slashes, and
        // sorted so the output is stable.
        ResourcePreview(id, type, name, sources.map { it.relativeTo(root).invariantSeparatorsPath }.sorted(), captures)
      }
    val manifest = mergedManifest.asFile.orNull?.takeIf { it.isFile }?.readText().orEmpty()
    // Captures "mipmap/name" or "drawable/name" from android:icon and android:roundIcon
    // attributes. Because of \w+, names containing other characters do not match. distinct keeps
    // the first occurrence of each.
    val icons = Regex("""android:(?:icon|roundIcon)="@((?:mipmap|drawable)/\w+)"""").findAll(manifest)
      .map { it.groupValues[1] }.distinct().toList()
    val out = outputFile.get().asFile
    // Creates the output folder first, so the write cannot fail on a missing directory.
    out.parentFile.mkdirs()
    out.writeText(
      previewManifestJson.encodeToString(
        ResourceManifest.serializer(),
        ResourceManifest(moduleName.get(), variantName.get(), icons, resources, filmstripFractions.get()),
      )
    )
  }
}
