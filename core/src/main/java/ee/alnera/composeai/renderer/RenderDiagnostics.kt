package ee.alnera.composeai.renderer

import java.io.File
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Per-preview diagnostics that end up in the warnings sidecar. Each collector is reset by
 * `beginPreview` before a render and emptied by its `drain…` calls after it.
 */
open class PreviewDiagnostics<T> {
  private val preview = mutableListOf<T>()

  @Synchronized fun record(item: T) {
    preview += item
  }

  @Synchronized fun beginPreview() = preview.clear()

  @Synchronized fun drainPreview(): List<T> = preview.toList().also { preview.clear() }
}

object FontResolutionDiagnostics : PreviewDiagnostics<FontResolutionDiagnostics.FontFallback>() {
  /** A downloadable font that fell back to the platform default. */
  @Serializable
  data class FontFallback(val family: String, val weight: Int, val italic: Boolean, val reason: String)

  /** A fallback fails the render unless `-Dcomposeai.fonts.failOnFallback=false`. */
  val failOnFallback: Boolean
    get() = System.getProperty("composeai.fonts.failOnFallback")?.toBooleanStrictOrNull() ?: true
}

object CoilLoadDiagnostics : PreviewDiagnostics<String>()

object VisualSettleDiagnostics : PreviewDiagnostics<String>() {
  private val pinned = mutableListOf<String>()

  @Synchronized fun recordPinned(item: String) {
    pinned += item
  }

  @Synchronized fun drainPinned(): List<String> = pinned.toList().also { pinned.clear() }
}

object ScrollDriveDiagnostics : PreviewDiagnostics<String>() {
  private val seams = mutableListOf<String>()

  @Synchronized fun recordSeam(item: String) {
    seams += item
  }

  @Synchronized fun drainSeams(): List<String> = seams.toList().also { seams.clear() }
}

/** `<png name>.warnings.json`: written when a render left any diagnostic, deleted otherwise. */
object RenderWarningsSidecar {
  @Serializable
  private data class Warnings(
    val fontFallbacks: List<FontResolutionDiagnostics.FontFallback> = emptyList(),
    val coilLoads: List<String> = emptyList(),
    val visualSettles: List<String> = emptyList(),
    val pinnedSettles: List<String> = emptyList(),
    val scrollDrives: List<String> = emptyList(),
    val scrollSeams: List<String> = emptyList(),
  )

  private val json = Json { prettyPrint = true }

  private fun sidecarFor(png: File) = File(png.parentFile, "${png.name}.warnings.json")

  fun deleteStale(png: File) {
    sidecarFor(png).delete()
  }

  fun writeOrDelete(
    png: File,
    fontFallbacks: List<FontResolutionDiagnostics.FontFallback>,
    coilLoads: List<String>,
    visualSettles: List<String>,
    pinnedSettles: List<String>,
    scrollDrives: List<String>,
    scrollSeams: List<String>,
  ) {
    val warnings = Warnings(fontFallbacks, coilLoads, visualSettles, pinnedSettles, scrollDrives, scrollSeams)
    if (warnings == Warnings()) return deleteStale(png)
    sidecarFor(png).writeText(json.encodeToString(Warnings.serializer(), warnings))
  }
}
