/*
 * Plans the focus extension from preview overrides: a request carrying a focus override becomes
 * the seed of a new FocusOverrideExtension, otherwise no extension is planned.
 */
package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.protocol.PreviewOverrides
import ee.alnera.composeai.data.render.extensions.DataExtension
import ee.alnera.composeai.data.render.extensions.DataExtensionId
import ee.alnera.composeai.data.render.extensions.PlannedDataExtension

public class FocusPreviewOverrideExtension : DataExtension<PreviewOverrides> {
  override val id: DataExtensionId = FocusOverrideExtension.ID

  override fun plan(request: PreviewOverrides): PlannedDataExtension? =
    request.focus?.let(::FocusOverrideExtension)
}
