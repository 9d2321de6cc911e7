package ee.alnera.composeai.daemon

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import ee.alnera.composeai.daemon.protocol.FocusOverride

/** The focus target a render drives; compositions read [activeFocus]. */
object FocusController {
  val activeFocus: MutableState<FocusOverride?> = mutableStateOf(null)

  fun set(focus: FocusOverride?) {
    activeFocus.value = focus
  }

  /** Drops a target left by an earlier render in this JVM. */
  fun resetForNewSession() = set(null)
}
