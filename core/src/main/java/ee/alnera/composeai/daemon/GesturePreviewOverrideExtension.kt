/*
 * Plans the gesture extension from the preview overrides. If the request has no gestures, it plans
 * nothing; otherwise it wraps them in a GestureOverrideExtension with the same ID.
 */
package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.protocol.PreviewOverrides
import ee.alnera.composeai.data.render.extensions.DataExtension
import ee.alnera.composeai.data.render.extensions.PlannedDataExtension

internal class GesturePreviewOverrideExtension : DataExtension<PreviewOverrides> {
    override val id = GestureOverrideExtension.ID

    override fun plan(request: PreviewOverrides): PlannedDataExtension? =
        request.gestures?.let(::GestureOverrideExtension)
}
