/*
 * Always returns an empty string map, for use as a lazy value.
 */
package ee.alnera.composeai.plugin

import java.util.concurrent.Callable

internal object EmptyCoordMapCallable : Callable<Map<String, String>> {
    override fun call(): Map<String, String> = emptyMap()
}
