/*
 * Stand-in (README): the daemon registers this shadow, whose behaviour is not in the sources. It
 * only names its target and extends Robolectric's shadow, so rendering keeps Robolectric's own
 * behaviour. Permission checks can't be tracked here: activities and the application carry
 * Robolectric shadows of their own (ShadowActivity, ShadowApplication), and an @Implementation on
 * this ContextWrapper shadow fails on them with a ClassCastException.
 */
package ee.alnera.composeai.daemon

import android.content.ContextWrapper
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextWrapper

@Implements(ContextWrapper::class)
open class ShadowContextWrapperPermissionTracker : ShadowContextWrapper()
