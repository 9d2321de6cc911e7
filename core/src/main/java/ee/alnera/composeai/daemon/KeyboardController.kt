/*
 * The simulated software keyboard's shared state: whether it shows and which key is held. A
 * render seeds it from its KeyboardOverride, the content's keyboard controller reports show and
 * hide calls to it, and KeyboardOverrideExtension reads it to draw the band and dispatch insets.
 */
package ee.alnera.composeai.daemon

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import ee.alnera.composeai.daemon.protocol.KeyboardOverride

object KeyboardController {
  val softInputVisible: MutableState<Boolean> = mutableStateOf(false)
  val pressedKey: MutableState<String?> = mutableStateOf(null)

  fun seed(override: KeyboardOverride) {
    softInputVisible.value = override.softInputVisible
    pressedKey.value = override.pressedKey
  }

  /** The content asked the keyboard to show ([visible]) or hide. */
  fun notifyImeVisibility(visible: Boolean) {
    softInputVisible.value = visible
  }

  /** Drops state left by an earlier render in this JVM. */
  fun resetForNewSession() {
    softInputVisible.value = false
    pressedKey.value = null
  }
}
