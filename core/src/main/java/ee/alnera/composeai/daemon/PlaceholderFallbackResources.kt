/*
 * Wraps this Context in a PlaceholderFallbackContext whose resources are
 * PlaceholderFallbackResources built over the current resources.
 */
package ee.alnera.composeai.daemon

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources

fun Context.wrappedForPlaceholderResources(): Context {
    return PlaceholderFallbackContext(
        this,
        PlaceholderFallbackResources(resources)
    )
}

/** A context that hands out [fallbackResources] in place of its own. */
class PlaceholderFallbackContext(base: Context, private val fallbackResources: Resources) : ContextWrapper(base) {
    override fun getResources(): Resources = fallbackResources
}

/** Resources over [base] that answer a missing text with a placeholder naming its id instead of throwing. */
class PlaceholderFallbackResources(base: Resources) :
    Resources(base.assets, base.displayMetrics, base.configuration) {
    override fun getText(id: Int): CharSequence =
        try {
            super.getText(id)
        } catch (_: NotFoundException) {
            "[missing 0x${Integer.toHexString(id)}]"
        }
}
