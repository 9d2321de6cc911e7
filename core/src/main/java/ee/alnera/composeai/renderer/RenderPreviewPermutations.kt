package ee.alnera.composeai.renderer

import android.content.res.Configuration
import ee.alnera.composeai.data.render.PreviewFilter

/**
 * Render permutations (`composeai.preview.permutations`, e.g. `dark,fontScale=1.5`), the one
 * expansion that the renderer and the Gradle plugin share: each of `dark`, `rtl`,
 * `fontScale=<scale>` and `locale=<tag>` adds a copy of every entry under `<id><suffix>` with its
 * output names suffixed alike, rendered in night mode, in a right-to-left locale, at that font
 * scale or in that locale; unknown permutations add nothing.
 */
object RenderPreviewPermutations {
  fun patternsFrom(): List<String> = PreviewFilter.patternsFrom("composeai.preview.permutations").distinct()

  fun expand(entries: List<RenderPreviewEntry>, patterns: List<String>): List<RenderPreviewEntry> =
    entries.flatMap { entry -> listOf(entry) + patterns.mapNotNull { permute(entry, it) } }

  /** `_<permutation>` with each run of characters other than letters, digits and dots made `_`; null for an unknown one. */
  fun suffix(permutation: String): String? {
    val value = permutation.substringAfter('=', "")
    val known = when (permutation.substringBefore('=')) {
      "dark", "rtl" -> true
      "fontScale" -> value.toFloatOrNull() != null
      "locale" -> value.isNotEmpty()
      else -> false
    }
    return if (known) "_" + permutation.replace(Regex("[^A-Za-z0-9.]+"), "_") else null
  }

  private fun permute(entry: RenderPreviewEntry, permutation: String): RenderPreviewEntry? {
    val suffix = suffix(permutation) ?: return null
    val p = entry.params
    val value = permutation.substringAfter('=', "")
    val params = when (permutation.substringBefore('=')) {
      "dark" -> p.copy(uiMode = (p.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or Configuration.UI_MODE_NIGHT_YES)
      "rtl" -> p.copy(locale = "ar")
      "fontScale" -> p.copy(fontScale = value.toFloat())
      else -> p.copy(locale = value)
    }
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
