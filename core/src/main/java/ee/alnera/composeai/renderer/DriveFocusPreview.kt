package ee.alnera.composeai.renderer

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import ee.alnera.composeai.daemon.FocusController
import ee.alnera.composeai.daemon.protocol.FocusOverride
import ee.alnera.composeai.discovery.FOCUS_SETUP_FRAMES_MS

/**
 * Moves focus to the [tabIndex]th focusable of the composed preview (pressed when [pressed]) through
 * [FocusController], which the focus override extension follows, and lets the frame settle.
 */
fun driveFocusPreview(rule: AndroidComposeTestRule<*, *>, tabIndex: Int, pressed: Boolean) {
  rule.runOnUiThread { FocusController.set(FocusOverride(tabIndex = tabIndex, pressed = pressed)) }
  rule.mainClock.advanceTimeBy(FOCUS_SETUP_FRAMES_MS.toLong())
  rule.waitForIdle()
}
