/*
 * The daemon's HardwareRenderer shadow: Robolectric's own (native proxies, hardware bitmaps). Under
 * the paused looper the frame requests it serves take their vsync time from the animation clock,
 * which Robolectric's paused SystemClock already drives, so it adds no method of its own.
 */
package ee.alnera.composeai.renderer

import android.graphics.HardwareRenderer
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowHardwareRenderer

@Implements(value = HardwareRenderer::class, isInAndroidSdk = false)
open class ShadowPausedClockHardwareRenderer : ShadowHardwareRenderer()
