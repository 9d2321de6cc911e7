/*
 * Stand-in (README): the daemon registers this shadow, whose behaviour is not in the sources. It
 * only names its target and extends Robolectric's shadow, so rendering keeps Robolectric's own behaviour.
 */
package ee.alnera.composeai.daemon

import android.content.ContextWrapper
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowContextWrapper

@Implements(ContextWrapper::class)
open class ShadowContextWrapperPermissionTracker : ShadowContextWrapper()
