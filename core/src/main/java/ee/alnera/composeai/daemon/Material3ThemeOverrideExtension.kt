package ee.alnera.composeai.daemon

import androidx.compose.runtime.Composable
import ee.alnera.composeai.daemon.protocol.Material3ThemeOverrides
import ee.alnera.composeai.data.render.extensions.DataExtensionCapability
import ee.alnera.composeai.data.render.extensions.DataExtensionConstraints
import ee.alnera.composeai.data.render.extensions.DataExtensionId
import ee.alnera.composeai.data.render.extensions.DataExtensionPhase
import ee.alnera.composeai.data.render.extensions.compose.AroundComposableExtension

/**
 * Overrides the Material3 theme on a per-preview basis. Sits at the
 * [DataExtensionPhase.UserEnvironment] phase and wraps the preview content in
 * [Material3ThemeOverride] with the given [overrides].
 */
internal class Material3ThemeOverrideExtension(
    private val overrides: Material3ThemeOverrides?,
) : AroundComposableExtension(
    id = ID,
    constraints = DataExtensionConstraints(
        phase = DataExtensionPhase.UserEnvironment,
        capabilities = setOf(DataExtensionCapability("compose/material3ThemeOverride")),
    ),
) {

    /**
     * Runs once around the whole preview content; what Material3ThemeOverride does with the
     * overrides is decided there, not here.
     */
    @Composable
    override fun AroundComposable(content: @Composable () -> Unit) {
        // The overrides are handed on as given, even when null; the planner only builds this class
        // for a non-null value.
        Material3ThemeOverride(overrides, content)
    }

    companion object {
        /**
         * The planner reports this same ID, so the planned extension and its planner share one
         * identity.
         */
        val ID: DataExtensionId = DataExtensionId("compose/material3ThemeOverride")
    }
}
