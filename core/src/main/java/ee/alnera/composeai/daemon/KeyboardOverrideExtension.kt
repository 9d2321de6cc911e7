/*
 * Wraps preview content in a simulated software keyboard driven by the shared KeyboardController
 * state. An optional seed is pushed into that state first, and a keyboard controller that reports
 * show and hide calls back to it is provided to the content. While the state says the keyboard is
 * visible, a 240dp bottom IME inset is dispatched to the root view and SoftKeyboardBand is drawn
 * over the bottom of the content; when it is hidden, the inset is cleared.
 */
package ee.alnera.composeai.daemon

import android.content.res.Configuration
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import ee.alnera.composeai.daemon.protocol.KeyboardOverride
import ee.alnera.composeai.data.render.extensions.DataExtensionCapability
import ee.alnera.composeai.data.render.extensions.DataExtensionConstraints
import ee.alnera.composeai.data.render.extensions.DataExtensionId
import ee.alnera.composeai.data.render.extensions.DataExtensionPhase
import ee.alnera.composeai.data.render.extensions.compose.AroundComposableExtension

/**
 * Data-driven software-keyboard overlay for preview-scoped keyboard data.
 *
 * While the keyboard is visible, a keyboard band is drawn over the bottom of the content and
 * matching IME insets are dispatched to the root view.
 */
class KeyboardOverrideExtension(
  private val seed: KeyboardOverride? = null,
) :
  AroundComposableExtension(
    id = ID,
    constraints =
      DataExtensionConstraints(
        phase = DataExtensionPhase.OuterEnvironment,
        requires = setOf(DataExtensionCapability("compose/keyboard")),
      ),
  ) {
  companion object {
    val ID = DataExtensionId("compose/keyboard")
  }

  @Composable
  override fun AroundComposable(content: @Composable () -> Unit) {
    // The seed is applied only when non-null and is keyed on its value, so it runs again only for
    // a different override; disposal undoes nothing, so the seeded state stays.
    seed?.let { initial ->
      DisposableEffect(initial) {
        KeyboardController.seed(initial)
        onDispose {}
      }
    }
    // Remembering the controller keeps one instance across recompositions, so the provided local
    // stays stable.
    val controller = remember { ObservingSoftwareKeyboardController() }
    CompositionLocalProvider(LocalSoftwareKeyboardController provides controller) {
      // These delegated reads subscribe this scope, so show, hide or seeding recomposes the
      // overlay.
      val visible by KeyboardController.softInputVisible
      val pressedKey by KeyboardController.pressedKey
      val uiMode = LocalConfiguration.current.uiMode
      // Masking keeps only the night bits, so night-yes combined with other uiMode bits still
      // counts as night.
      val nightMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
      val view = LocalView.current
      val density = LocalDensity.current
      // At density 2.0 the fixed 240dp height becomes 480px.
      val keyboardHeight = with(density) { 240.dp.roundToPx() }
      // Keyed on visibility, height and view, so the insets are dispatched again whenever any of
      // them changes; a hidden keyboard dispatches Insets.NONE to clear the IME inset.
      DisposableEffect(visible, keyboardHeight, view) {
        val keyboardInsets =
          if (visible) {
            Insets.of(0, 0, 0, keyboardHeight)
          } else {
            Insets.NONE
          }
        val currentRootInsets = ViewCompat.getRootWindowInsets(view)
        // The root's current insets may be null; buildKeyboardInsets combines them with the
        // keyboard insets, and the result is dispatched down the view tree.
        val updatedInsets = buildKeyboardInsets(currentRootInsets, keyboardInsets)
        ViewCompat.dispatchApplyWindowInsets(view, updatedInsets)
        onDispose {}
      }
      // The content is placed first, so the band added after it draws on top.
      Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        content()
        if (visible) {
          SoftKeyboardBand(pressedKey, nightMode, Modifier.align(Alignment.BottomCenter))
        }
      }
    }
  }

  /**
   * show and hide only report visibility to KeyboardController, and the overlay reacts through
   * that state rather than through a real IME.
   */
  private class ObservingSoftwareKeyboardController : SoftwareKeyboardController {
    override fun show() {
      KeyboardController.notifyImeVisibility(true)
    }

    override fun hide() {
      KeyboardController.notifyImeVisibility(false)
    }
  }
}
