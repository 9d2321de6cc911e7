/*
 * True when either the whole-extension flag or the selected-checks flag is set.
 */
package ee.alnera.composeai.plugin

import java.util.function.BiFunction

internal object WholeOrSelectedTrace : BiFunction<Boolean, Boolean, Boolean> {
  override fun apply(whole: Boolean, selected: Boolean): Boolean = whole || selected
}
