package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.protocol.PreviewOverrides
import ee.alnera.composeai.data.render.extensions.DataExtension
import ee.alnera.composeai.data.render.extensions.DataExtensionId
import ee.alnera.composeai.data.render.extensions.PlannedDataExtension

/**
 * Planner for [Material3ThemeOverrideExtension]. Reads [PreviewOverrides.material3Theme] out
 * of the per-preview override envelope and returns a wrap extension when Material3 theme
 * overrides are set, or `null` when nothing is set.
 */
internal class Material3ThemePreviewOverrideExtension : DataExtension<PreviewOverrides> {

  /**
   * Shares the wrapper's ID, so planning and wrapping count as one extension.
   */
  override val id: DataExtensionId = Material3ThemeOverrideExtension.ID

  override fun plan(request: PreviewOverrides): PlannedDataExtension? {
    // No Material3 theme override set means no extension is planned and the preview renders
    // unwrapped.
    val overrides = request.material3Theme ?: return null
    return Material3ThemeOverrideExtension(overrides)
  }
}
