package ee.alnera.composeai.renderer

import java.io.File
import kotlinx.serialization.json.Json

/**
 * Writes a failed render's `<png name>.error.json` ([RenderErrorReport]) next to the PNG it would
 * have produced, and removes the one an earlier run left.
 */
object RenderErrorSidecar {
  private val json = Json { prettyPrint = true }

  fun sidecarFor(png: File): File = File(png.parentFile, "${png.name}.error.json")

  fun write(png: File, t: Throwable) {
    val entry = RenderErrorEntry(
      id = png.nameWithoutExtension,
      renderOutput = png.name,
      status = "error",
      message = t.message ?: t.javaClass.name,
    )
    val sidecar = sidecarFor(png)
    sidecar.parentFile?.mkdirs()
    sidecar.writeText(json.encodeToString(RenderErrorReport.serializer(), RenderErrorReport(listOf(entry))))
  }

  fun deleteStale(png: File) {
    sidecarFor(png).delete()
  }
}
