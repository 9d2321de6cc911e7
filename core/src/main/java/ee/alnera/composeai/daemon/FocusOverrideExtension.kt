/*
 * Wraps preview content so focus can be driven from outside. An optional seed override is pushed
 * into FocusController, and the content runs with keyboard input mode forced. A LaunchedEffect
 * keyed on the controller's active override turns each new value into LocalFocusManager moves:
 * either one directional step, or Next steps toward a tab index. Remembered state records how far
 * focus has already gone.
 */
package ee.alnera.composeai.daemon

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalInputModeManager

import ee.alnera.composeai.daemon.protocol.FocusOverride
import ee.alnera.composeai.data.render.extensions.DataExtensionCapability
import ee.alnera.composeai.data.render.extensions.DataExtensionConstraints
import ee.alnera.composeai.data.render.extensions.DataExtensionId
import ee.alnera.composeai.data.render.extensions.DataExtensionPhase
import ee.alnera.composeai.data.render.extensions.compose.AroundComposableExtension

/**
 * Extension that applies focus overrides around a composable.
 *
 * A non-null `seed` is installed into [FocusController] when composed. Focus
 * moves follow the controller's active focus, with keyboard input mode forced.
 */
public class FocusOverrideExtension(
  private val seed: FocusOverride? = null,
) : AroundComposableExtension(
  id = ID,
  constraints =
    DataExtensionConstraints(
      phase = DataExtensionPhase.OuterEnvironment,
      capabilities = setOf(DataExtensionCapability("compose/focus")),
    ),
) {

  @Composable
  override fun AroundComposable(content: @Composable () -> Unit) {
    seed?.let { initial ->
      DisposableEffect(initial) {
        FocusController.set(initial)
        // Nothing is undone on dispose, so the seeded value stays in the controller.
        onDispose {}
      }
    }
    // Content reads keyboard input mode from this provider, matching the keyboard-style focus
    // moves below.
    CompositionLocalProvider(LocalInputModeManager provides KeyboardInputModeManager) {
      val focusManager = LocalFocusManager.current
      // -1 means no tab index has been reached yet, so the next tab request starts with Enter.
      val lastIndex = remember { mutableIntStateOf(-1) }
      val entered = remember { mutableStateOf(false) }
      // The value read here is the effect's key, so each run acts on the override it was started
      // for, once the composition that read it (and the content before it) is in place.
      val active = FocusController.activeFocus.value
      // Restarts whenever the active override changes, and a null override does nothing.
      LaunchedEffect(active) {
        val override = active ?: return@LaunchedEffect
        val direction = override.direction
        val index = override.tabIndex
        if (direction != null) {
          // Focus is entered only before the first directional move, and later moves start from
          // wherever focus already is.
          if (!entered.value) {
            focusManager.moveFocus(FocusDirection.Enter)
            entered.value = true
          }
          focusManager.moveFocus(direction.toCompose())
          return@LaunchedEffect
        }
        if (index == null) return@LaunchedEffect
        // Tab indices only step forward from the last reached index.
        val last = lastIndex.intValue
        // Example: a first request for index 2 sends Enter and then three Next moves. A later
        // index 4 sends two more Next moves, and an index of 4 or lower after that sends none.
        if (last < 0) {
          focusManager.moveFocus(FocusDirection.Enter)
          repeat(index + 1) { focusManager.moveFocus(FocusDirection.Next) }
        } else if (index > last) {
          repeat(index - last) { focusManager.moveFocus(FocusDirection.Next) }
        }
        // A lower index moves nothing, so the reached index stays the highest one.
        lastIndex.intValue = maxOf(last, index)
      }
      content()
    }
  }

  public companion object {
    public val ID: DataExtensionId = DataExtensionId("compose/focus")
  }
}

/** The Compose focus move for this wire direction. */
internal fun ee.alnera.composeai.daemon.protocol.FocusDirection.toCompose(): FocusDirection =
  when (this) {
    ee.alnera.composeai.daemon.protocol.FocusDirection.NEXT -> FocusDirection.Next
    ee.alnera.composeai.daemon.protocol.FocusDirection.PREVIOUS -> FocusDirection.Previous
    ee.alnera.composeai.daemon.protocol.FocusDirection.UP -> FocusDirection.Up
    ee.alnera.composeai.daemon.protocol.FocusDirection.DOWN -> FocusDirection.Down
    ee.alnera.composeai.daemon.protocol.FocusDirection.LEFT -> FocusDirection.Left
    ee.alnera.composeai.daemon.protocol.FocusDirection.RIGHT -> FocusDirection.Right
  }
