/*
 * Adapts raw theme catalogs to Kotlin's Grouping interface, so operations such as eachCount, fold
 * or aggregate can run over them keyed by base id.
 */
package ee.alnera.composeai.discovery

/**
 * Groups [PreviewDiscovery.RawThemeCatalog] entries by their base id.
 */
private class ThemeCatalogGrouping(private val source: Iterable<PreviewDiscovery.RawThemeCatalog>) :
  Grouping<PreviewDiscovery.RawThemeCatalog, String> {
  /**
   * Each Grouping operation asks for a new iterator, so the source must support being iterated
   * more than once.
   */
  override fun sourceIterator(): Iterator<PreviewDiscovery.RawThemeCatalog> = source.iterator()

  override fun keyOf(element: PreviewDiscovery.RawThemeCatalog): String =
    PreviewDiscovery.`buildThemeCatalogPreviews$baseId`(element)
}
