/*
 * Feeds strings into Kotlin's Grouping operations keyed by their lowercase form, so Foo and foo
 * share a group.
 */
package ee.alnera.composeai.discovery

private class LowercaseKeyGrouping(private val source: Iterable<String>) : Grouping<String, String> {
  override fun sourceIterator(): Iterator<String> = source.iterator()

  override fun keyOf(element: String): String = element.lowercase()
}
