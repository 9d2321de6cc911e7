/*
 * Lazily groups screen states by name for Grouping operations such as eachCount or fold; each
 * operation iterates the source again.
 */
package ee.alnera.composeai.discovery

import kotlin.collections.Grouping

class ScreenStateNameGrouping(private val source: Iterable<ScreenState>) : Grouping<ScreenState, String> {
    override fun sourceIterator(): Iterator<ScreenState> {
        return source.iterator()
    }

    override fun keyOf(element: ScreenState): String {
        return element.name
    }
}
