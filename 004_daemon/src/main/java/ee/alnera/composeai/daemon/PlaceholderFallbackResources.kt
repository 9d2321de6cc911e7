/*
 * Wraps this Context in a PlaceholderFallbackContext whose resources are
 * PlaceholderFallbackResources built over the current resources.
 */
package ee.alnera.composeai.daemon

import android.content.Context

fun Context.wrappedForPlaceholderResources(): Context {
    val current = resources
    return PlaceholderFallbackContext(
        this,
        PlaceholderFallbackResources(current)
    )
}
