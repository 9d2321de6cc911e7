/*
 * Input mode manager that always reports keyboard mode and refuses every request to change it.
 */
package ee.alnera.composeai.daemon

import androidx.compose.ui.input.InputMode
import androidx.compose.ui.input.InputModeManager

public object KeyboardInputModeManager : InputModeManager {
  override val inputMode: InputMode = InputMode.Keyboard

  override fun requestInputMode(inputMode: InputMode): Boolean = false
}
