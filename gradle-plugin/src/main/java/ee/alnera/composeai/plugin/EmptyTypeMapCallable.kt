/*
 * Always returns an empty string map, serving as an empty type map.
 */
package ee.alnera.composeai.plugin

import java.util.concurrent.Callable

internal object EmptyTypeMapCallable : Callable<Map<String, String>> {
    override fun call(): Map<String, String> = emptyMap()
}
