package ee.alnera.composeai.data.overrides

import kotlinx.serialization.Serializable

/** The interaction ladder step a variant picked: its `PreviewInteractionAxis` wire name and step. */
@Serializable
data class OverrideVariantInteraction(
    val axis: String,
    val step: String,
)
