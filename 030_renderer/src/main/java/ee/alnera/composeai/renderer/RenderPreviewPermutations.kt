package ee.alnera.composeai.renderer

import android.content.res.Configuration
import ee.alnera.composeai.data.render.PreviewFilter

/**
 * Render permutations (`composeai.render.permutations`, e.g. `dark,a11y`), expanded as the Gradle
 * plugin expands them: each adds a copy of every entry with `_<permutation>` appended to its id
 * and output names. `dark` renders the copy in night mode and `rtl` in a right-to-left locale;
 * other permutations keep the parameters.
 */
object RenderPreviewPermutations {
  fun patternsFrom(): List<String> = PreviewFilter.patternsFrom("composeai.render.permutations").distinct()

  fun expand(entries: List<RenderPreviewEntry>, patterns: List<String>): List<RenderPreviewEntry> =
    entries.flatMap { entry -> listOf(entry) + patterns.map { permute(entry, it) } }

  private fun permute(entry: RenderPreviewEntry, permutation: String): RenderPreviewEntry {
    val p = entry.params
    val params = when (permutation) {
      "dark" -> p.copy(uiMode = (p.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or Configuration.UI_MODE_NIGHT_YES)
      "rtl" -> p.copy(locale = "ar")
      else -> p
    }
    val suffix = "_$permutation"
    return entry.copy(
      id = entry.id + suffix,
      params = params,
      captures = entry.captures.map {
        it.copy(renderOutput = PreviewManifestLoader.insertBeforeExtension(it.renderOutput.ifEmpty { "${entry.id}.png" }, suffix))
      },
      dataProducts = entry.dataProducts.map { it.copy(output = PreviewManifestLoader.insertBeforeExtension(it.output, suffix)) },
    )
  }
}
