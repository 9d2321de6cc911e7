/*
 * Wraps a preview's content so that a gesture override from the request is installed into
 * GestureStateController and provided through LocalGestureRegistry and
 * LocalOneHandedGestureEnabled. When the override names an invoke gesture, that gesture is fired
 * after the content is composed.
 */
package ee.alnera.composeai.daemon

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.wear.compose.material3.onehandedgesture.LocalOneHandedGestureEnabled
import ee.alnera.composeai.daemon.protocol.GestureOverride
import ee.alnera.composeai.data.render.extensions.DataExtensionCapability
import ee.alnera.composeai.data.render.extensions.DataExtensionConstraints
import ee.alnera.composeai.data.render.extensions.DataExtensionId
import ee.alnera.composeai.data.render.extensions.DataExtensionPhase
import ee.alnera.composeai.data.render.extensions.compose.AroundComposableExtension

internal class GestureOverrideExtension(
    private val override: GestureOverride?,
) :
    AroundComposableExtension(
        id = ID,
        constraints =
            DataExtensionConstraints(
                phase = DataExtensionPhase.OuterEnvironment,
                capabilities = setOf(DataExtensionCapability("compose/gestures")),
            ),
    ) {
    @Composable
    override fun AroundComposable(content: @Composable () -> Unit) {
        // These calls run in the composable body, so they repeat on every recomposition. The
        // DisposableEffect below clears the override and disarms detection only when this wrapper
        // leaves composition.
        GestureStateController.set(override)
        GestureStateController.armDetection(true)
        DisposableEffect(override) {
            onDispose {
                GestureStateController.set(null)
                GestureStateController.armDetection(false)
            }
        }
        // If the override or its enabled flag is null, one-handed gestures default to enabled
        // (true).
        CompositionLocalProvider(
            LocalGestureRegistry provides GestureStateController,
            LocalOneHandedGestureEnabled provides (override?.enabled ?: true),
        ) {
            content()
        }
        val gesture = override?.invoke
        if (gesture != null) {
            // The key, override, is fixed for each instance, so the gesture fires once each time
            // this wrapper enters composition.
            LaunchedEffect(override) {
                GestureStateController.invoke(gesture, override.invokeLabel)
            }
        }
    }

    companion object {
        val ID = DataExtensionId("compose/gestures")
    }
}
