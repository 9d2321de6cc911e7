package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.protocol.PreviewOverrides
import ee.alnera.composeai.data.render.extensions.DataExtension
import ee.alnera.composeai.data.render.extensions.PlannedDataExtension

/**
 * Plans the touch-overlay extension when the preview overrides request
 * touch mirroring.
 */
class TouchOverlayPreviewOverrideExtension : DataExtension<PreviewOverrides> {
    override val id = TouchOverlayExtension.ID

    /**
     * The check is against true because touchOverlay is nullable; both null and false plan
     * nothing, and a new extension instance is built for each request that asks for it.
     */
    override fun plan(request: PreviewOverrides): PlannedDataExtension? =
        if (request.touchOverlay == true) TouchOverlayExtension() else null
}
