/*
 * The daemon's HardwareRenderer shadow: Robolectric's own (native proxies, hardware bitmaps). Under
 * the paused looper the frame requests it serves take their vsync time from the animation clock,
 * which Robolectric's paused SystemClock already drives, so it adds no method of its own.
 */
package ee.alnera.composeai.renderer

import android.graphics.HardwareRenderer
import org.robolectric.annotation.Implements
import org.robolectric.shadows.GraphicsShadowPicker
import org.robolectric.shadows.ShadowHardwareRenderer
import org.robolectric.shadows.ShadowNativeHardwareRenderer

@Implements(value = HardwareRenderer::class, isInAndroidSdk = false, shadowPicker = ShadowPausedClockHardwareRenderer.Picker::class)
open class ShadowPausedClockHardwareRenderer : ShadowHardwareRenderer() {
  /** Under native graphics (as the daemon runs), Robolectric's native shadow: native code needs its real render nodes. */
  class Picker : GraphicsShadowPicker<Any>(ShadowPausedClockHardwareRenderer::class.java, ShadowNativeHardwareRenderer::class.java)
}
