/*
 * Stand-in (README): the daemon registers this shadow, whose behaviour is not in the sources. It
 * only names its target and extends Robolectric's shadow, so rendering keeps Robolectric's own behaviour.
 */
package ee.alnera.composeai.renderer

import android.graphics.HardwareRenderer
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowHardwareRenderer

@Implements(value = HardwareRenderer::class, isInAndroidSdk = false)
open class ShadowPausedClockHardwareRenderer : ShadowHardwareRenderer()
