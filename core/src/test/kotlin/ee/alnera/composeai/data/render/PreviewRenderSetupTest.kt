/*
 * Checks the pure decisions behind preview rendering setup. These are the background colour chosen
 * from the show, colour, clear and night inputs, the circular clip for round previews and its CSS
 * form, and the size and orientation resource qualifiers.
 */
package ee.alnera.composeai.data.render

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PreviewRenderSetupTest {
  @Test
  fun backgroundFollowsClearThenColorThenNightFlag() {
    // Under Android's UI_MODE_NIGHT_MASK, 0x21 reads as UI_MODE_NIGHT_YES and 0x11 as
    // UI_MODE_NIGHT_NO. With showBackground set and colour 0, the night or day default follows
    // that flag; without showBackground the result is transparent.
    assertTrue(PreviewBackground.isNight(0x21))
    assertFalse(PreviewBackground.isNight(0x11))
    assertEquals(PreviewBackground.NIGHT_ARGB, PreviewBackground.resolveArgbForUiMode(true, 0L, 0x21))
    assertEquals(PreviewBackground.DAY_ARGB, PreviewBackground.resolveArgbForUiMode(true, 0L, 0x11))
    assertEquals(PreviewBackground.TRANSPARENT_ARGB, PreviewBackground.resolveArgb(false, 0L, night = true))
    // An explicit colour wins even without showBackground, but not over clearBackground.
    assertEquals(0xFFFF0000.toInt(), PreviewBackground.resolveArgb(false, 0xFFFF0000L, night = false))
    assertEquals(
      PreviewBackground.TRANSPARENT_ARGB,
      PreviewBackground.resolveArgb(true, 0xFFFF0000L, night = false, clearBackground = true),
    )
  }

  @Test
  fun roundPreviewsClipToTheInscribedCircle() {
    // There is no clip unless the preview is round and both sides are known and positive. The
    // circle is centred, with radius half the shorter side, so 300 by 200 gives centre (150, 100)
    // and radius 100.
    assertNull(PreviewClip.resolve(false, 300.0, 300.0))
    assertNull(PreviewClip.resolve(true, 300.0, null))
    assertNull(PreviewClip.resolve(true, 0.0, 300.0))
    val circle = PreviewClip.resolve(true, 300.0, 200.0)
    assertEquals(PreviewClip.Shape.Circle(150.0, 100.0, 100.0), circle)
    // CSS measures a circle radius percentage against sqrt(w² + h²) / sqrt(2), about 353.55 for
    // 400 by 300, so 176.78 is 50% and radius 100 is 28.28%. The centre (150, 100) becomes 37.5%
    // and 33.33%, and a zero width yields null.
    assertEquals("circle(50% at 50% 50%)", PreviewClip.cssClipPath(PreviewClip.Shape.Circle(200.0, 150.0, 176.776695), 400.0, 300.0))
    assertEquals("circle(28.28% at 37.5% 33.33%)", PreviewClip.cssClipPath(circle!!, 400.0, 300.0))
    assertNull(PreviewClip.cssClipPath(circle, 0.0, 300.0))
  }

  @Test
  fun sizeAndOrientationQualifiers() {
    // The smallest width comes from the positive sides only, so 0 by 480 gives sw480dp with no w
    // qualifier, and no positive side gives no qualifiers.
    assertEquals(listOf("sw360dp", "w360dp", "h640dp"), previewSizeQualifiers(360, 640))
    assertEquals(listOf("sw480dp", "h480dp"), previewSizeQualifiers(0, 480))
    assertEquals(emptyList<String>(), previewSizeQualifiers(-1, 0))
    // The longer side picks land or port. On a square the "land" argument is kept while "square"
    // becomes "port", and a zero side gives null.
    assertEquals("land", previewOrientationQualifier(800, 480, "port"))
    assertEquals("port", previewOrientationQualifier(480, 800, "land"))
    assertEquals("land", previewOrientationQualifier(500, 500, "land"))
    assertEquals("port", previewOrientationQualifier(500, 500, "square"))
    assertNull(previewOrientationQualifier(500, 0, "land"))
  }
}
