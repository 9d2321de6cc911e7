package ee.alnera.composeai.data.render

/**
 * The preview filters the render task passes as comma-separated `composeai.preview.*` system
 * properties, matched as the Gradle plugin matches them: a pattern with `*` wildcards matches a
 * whole value, one without matches any part of it.
 */
object PreviewFilter {
  fun patternsFrom(property: String): List<String> =
    System.getProperty(property).orEmpty().split(',', '\n').map { it.trim() }.filter { it.isNotEmpty() }

  fun idExcludesFrom(): List<String> = patternsFrom("composeai.preview.idExclude")

  /** Items whose name or source matches an include, whose id matches an id filter, and no exclude; empty lists pass all. */
  fun <T> select(
    items: List<T>,
    include: List<String>,
    idFilter: List<String>,
    idExclude: List<String>,
    name: (T) -> String,
    source: (T) -> String,
    id: (T) -> String,
  ): List<T> = items.filter { item ->
    (include.isEmpty() || include.any { matches(it, name(item)) || matches(it, source(item)) }) &&
      (idFilter.isEmpty() || idFilter.any { matches(it, id(item)) }) &&
      idExclude.none { matches(it, id(item)) }
  }

  /** Indices of the rows whose suffix matches no exclude pattern. */
  fun keptRowIndices(suffixes: List<String>, exclude: List<String>): Set<Int> =
    suffixes.indices.filterTo(linkedSetOf()) { i -> exclude.none { matches(it, suffixes[i]) } }

  private fun matches(pattern: String, value: String): Boolean =
    if ('*' in pattern) Regex(pattern.split('*').joinToString(".*") { Regex.escape(it) }).matches(value) else pattern in value
}
