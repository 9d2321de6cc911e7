package ee.alnera.composeai.plugin

import ee.alnera.composeai.discovery.PreviewInfo
import ee.alnera.composeai.renderer.RenderPreviewPermutations

/**
 * Render permutations (`composeai.preview.permutations`), with the ids the renderer gives them
 * ([RenderPreviewPermutations.suffix]): each known permutation adds a copy of every preview under
 * `<id><suffix>` with its render outputs suffixed alike; unknown permutations add nothing.
 */
internal object PreviewPermutations {
  fun clean(raw: List<String>): List<String> =
    raw.flatMap { it.split(',', '\n') }.map { it.trim() }.filter { it.isNotEmpty() }.distinct()

  fun expandsAccessibility(permutations: List<String>): Boolean =
    clean(permutations).any { it.equals("a11y", ignoreCase = true) || it.equals("accessibility", ignoreCase = true) }

  fun expand(previews: List<PreviewInfo>, permutations: List<String>): List<PreviewInfo> =
    previews + permutations.flatMap { pattern -> previews.mapNotNull { permute(it, pattern) } }

  private fun permute(p: PreviewInfo, pattern: String): PreviewInfo? {
    val suffix = RenderPreviewPermutations.suffix(pattern) ?: return null
    return p.copy(
      id = p.id + suffix,
      captures = p.captures.map { c ->
        val out = c.renderOutput
        val dot = out.lastIndexOf('.').takeIf { it > out.lastIndexOf('/') } ?: out.length
        c.copy(renderOutput = if (out.isEmpty()) out else out.substring(0, dot) + suffix + out.substring(dot))
      },
    )
  }
}
