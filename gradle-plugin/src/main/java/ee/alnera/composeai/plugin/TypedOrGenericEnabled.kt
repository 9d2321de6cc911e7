/*
 * Combines typed and generic enabled flags; the result is true if either one is set.
 */
package ee.alnera.composeai.plugin

import java.util.function.BiFunction

internal object TypedOrGenericEnabled : BiFunction<Boolean, Boolean, Boolean> {
  override fun apply(typedEnabled: Boolean, genericEnabled: Boolean): Boolean =
    typedEnabled || genericEnabled
}
