/*
 * Checks the tolerance that lets a layout inspector transform count as identity, and how raster
 * sizes are derived from their edges.
 */
package ee.alnera.composeai.data.layoutinspector

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LayoutInspectorTransformTest {
  @Test
  fun smallScalesAndRotationsCountAsIdentity() {
    // A scale within a small margin of 1, such as 1.0005, is not a scale, while 0.99 is. A
    // rotation counts only past a bound between 0.4 and 0.6 degrees.
    assertFalse(LayoutInspectorTransform().scaled)
    assertFalse(LayoutInspectorTransform(scaleX = 1.0005f).scaled)
    assertTrue(LayoutInspectorTransform(scaleY = 0.99f).scaled)
    assertFalse(LayoutInspectorTransform(rotationDegrees = -0.4f).rotated)
    assertTrue(LayoutInspectorTransform(rotationDegrees = -0.6f).rotated)
  }

  @Test
  fun rasterSizesClampInvertedEdgesToZero() {
    // Sizes are right minus left and bottom minus top, floored at zero. Here 4 - 10 gives 0 and 25
    // - 5 gives 20, and the background's 10 - 30 height also clamps to 0.
    val raster = LayoutInspectorDrawRaster(left = 10, top = 5, right = 4, bottom = 25, pngBase64 = "")
    assertEquals(0, raster.width)
    assertEquals(20, raster.height)
    val background = FigmaSvgBackgroundRaster("data:", left = 0, top = 30, right = 40, bottom = 10)
    assertEquals(40, background.width)
    assertEquals(0, background.height)
  }
}
