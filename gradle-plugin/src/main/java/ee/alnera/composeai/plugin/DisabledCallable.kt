/*
 * Callable whose call always returns false, giving a constant disabled value.
 */
package ee.alnera.composeai.plugin

import java.util.concurrent.Callable

internal object DisabledCallable : Callable<Boolean> {
  override fun call(): Boolean = false
}
