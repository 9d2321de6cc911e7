/*
 * Holds one preview to render as a serializable record with its function, class, parameters,
 * captures, overrides, data products and knobs; by default there is one default capture, no
 * overrides and empty product and knob lists.
 */
package ee.alnera.composeai.renderer

import ee.alnera.composeai.data.overrides.OverrideVariantSpec
import kotlinx.serialization.Serializable

// Serialisable preview entry.
@Serializable
data class RenderPreviewEntry(
    val id: String,
    val functionName: String,
    val className: String,
    val sourceFile: String? = null,
    val params: RenderPreviewParams = RenderPreviewParams(),
    val captures: List<RenderPreviewCapture> = listOf(RenderPreviewCapture()),
    @Serializable(with = AndroidCompatibleOverrideVariantSpecSerializer::class)
    val overrides: OverrideVariantSpec? = null,
    val dataProducts: List<RenderPreviewArtifact> = emptyList(),
    val knobs: List<RenderPreviewKnob> = emptyList(),
) {
    /**
     * Printing or interpolating an entry shows only its id, not every field.
     */
    override fun toString(): String = id
}
