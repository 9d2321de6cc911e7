/*
 * Planning maps each preview override request to a KeyboardOverrideExtension seeded with the
 * request's keyboard field, where null means no seed.
 */
package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.protocol.PreviewOverrides
import ee.alnera.composeai.data.render.extensions.DataExtension
import ee.alnera.composeai.data.render.extensions.PlannedDataExtension

class KeyboardPreviewOverrideExtension : DataExtension<PreviewOverrides> {
  override val id = KeyboardOverrideExtension.ID

  override fun plan(request: PreviewOverrides): PlannedDataExtension =
    KeyboardOverrideExtension(seed = request.keyboard)
}
