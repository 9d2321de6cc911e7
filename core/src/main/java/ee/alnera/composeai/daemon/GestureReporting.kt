/*
 * Ties Wear Compose one-handed gestures to a shared registry so that the gestures on screen can be
 * listed and triggered from outside the app's own input. reportedOneHandedGesture registers a
 * gesture's wire id and label for as long as it stays composed. It hands the registry a callback
 * that runs the newest handler. GestureHint reads the registry's hint state and can swap Wear's
 * indicator for a plain icon drawn over invisible content.
 */
package ee.alnera.composeai.daemon

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.wear.compose.material3.LocalContentColor
import androidx.wear.compose.material3.onehandedgesture.LocalOneHandedGestureEnabled
import androidx.wear.compose.material3.onehandedgesture.OneHandedGestureClickIndicator
import androidx.wear.compose.material3.onehandedgesture.OneHandedGestureClickIndicatorState
import androidx.wear.compose.material3.onehandedgesture.OneHandedGestureConfiguration
import androidx.wear.compose.material3.onehandedgesture.OneHandedGestureIndicatorSize
import androidx.wear.compose.material3.onehandedgesture.oneHandedGesture
import kotlinx.coroutines.launch

/**
 * CompositionLocal for the gesture registry.
 *
 * Gesture UI that wants to be discoverable must register through [reportedOneHandedGesture]
 * instead of installing a raw [oneHandedGesture] directly. Defaults to the shared
 * [GestureStateController].
 */
val LocalGestureRegistry: ProvidableCompositionLocal<GestureStateController> =
    staticCompositionLocalOf { GestureStateController }

/**
 * Registers this gesture with [LocalGestureRegistry] while it is composed and forwards the
 * registry's callback to [onGesture].
 *
 * The returned modifier is still the public Wear Compose [oneHandedGesture] modifier, so
 * application behaviour is unchanged.
 */
@Composable
fun Modifier.reportedOneHandedGesture(
    type: GestureType,
    label: String,
    gestureConfiguration: OneHandedGestureConfiguration,
    showIndicator: (suspend () -> Unit)? = null,
    interactionSource: MutableInteractionSource,
    enabledInAmbient: Boolean = false,
    hintAvailable: Boolean = true,
    onGesture: suspend () -> Unit,
): Modifier {
    // The registry is one of the effect keys below, so providing a different registry moves the
    // registration over to it.
    val registry = LocalGestureRegistry.current
    // Coroutines launched from registry callbacks or indicator requests use this scope, so they
    // are cancelled when this call leaves composition.
    val scope = rememberCoroutineScope()
    // onGesture is not an effect key, so the registered callback reads it through this state to
    // call the newest lambda without registering again.
    val latestOnGesture by rememberUpdatedState(onGesture)
    // This is passed to the registry and is also an effect key, so the registration is refreshed
    // when recognition is switched on or off.
    val isGestureRecognitionEnabled = LocalOneHandedGestureEnabled.current

    // When any key changes, the old effect is disposed before the new one runs, so changing the
    // label from "Play" to "Pause" unregisters "Play" before registering "Pause".
    DisposableEffect(registry, type, label, hintAvailable, isGestureRecognitionEnabled) {
        // The registry's callback is not a suspend function, so the suspend handler is launched in
        // the composition scope.
        registry.register(type.wire, label, hintAvailable, isGestureRecognitionEnabled) {
            scope.launch { latestOnGesture() }
        }
        onDispose {
            // Unregistration uses the same wire and label pair as registration, because the
            // registry is keyed by that pair.
            registry.unregister(type.wire, label)
        }
    }

    // Gestures recognised by Wear call onGesture directly; only gestures triggered through the
    // registry go through latestOnGesture.
    return oneHandedGesture(
        gestureConfiguration = gestureConfiguration,
        label = label,
        enabledInAmbient = enabledInAmbient,
        interactionSource = interactionSource,
        showIndicator = {
            if (showIndicator != null) {
                // Wear's callback here is not suspending, so the optional suspend indicator is
                // launched; when it is null the request does nothing.
                scope.launch { showIndicator() }
            }
        },
        onClick = onGesture,
    )
}

/**
 * Hint affordance for a one-handed gesture.
 *
 * When [forceShow] is set or the registry in [LocalGestureRegistry] requests hints, the gesture
 * indicator icon is shown over the hidden [content]. Otherwise this delegates to Wear's
 * [OneHandedGestureClickIndicator].
 */
@Composable
fun GestureHint(
    gestureConfiguration: OneHandedGestureConfiguration,
    indicatorState: OneHandedGestureClickIndicatorState,
    modifier: Modifier = Modifier,
    forceShow: Boolean = false,
    gestureIndicatorSize: OneHandedGestureIndicatorSize = OneHandedGestureIndicatorSize.Medium,
    gestureIndicatorTint: Color = LocalContentColor.current,
    content: @Composable () -> Unit,
) {
    val registry = LocalGestureRegistry.current
    // Reading the state through delegation subscribes this composable, so it recomposes whenever
    // the registry turns hints on or off.
    val studioHintRequested by registry.hintsShownState
    val showHint = forceShow || studioHintRequested

    if (showHint) {
        // Keep the content composed but invisible so its gestures stay registered.
        Box(modifier = modifier, contentAlignment = Alignment.Center) {
            // Zero alpha keeps the content measured and laid out, so the outer Box takes its size
            // and the icon is centred over the area it covers.
            Box(
                modifier = Modifier.graphicsLayer { alpha = 0f },
                contentAlignment = Alignment.TopStart,
            ) {
                content()
            }
            GestureIndicatorIcon(
                action = gestureConfiguration.action,
                gestureIndicatorTint = gestureIndicatorTint,
            )
        }
    } else {
        // Without a forced or requested hint, Wear's own indicator decides from indicatorState
        // when to show its icon.
        OneHandedGestureClickIndicator(
            gestureConfiguration = gestureConfiguration,
            indicatorState = indicatorState,
            modifier = modifier,
            gestureIndicatorSize = gestureIndicatorSize,
            gestureIndicatorTint = gestureIndicatorTint,
            content = content,
        )
    }
}
