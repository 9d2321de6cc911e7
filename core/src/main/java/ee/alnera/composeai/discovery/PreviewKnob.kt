/*
 * Serializable description of one preview knob; its default is kept as text whatever the knob's
 * type.
 */
package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

@Serializable
data class PreviewKnob(
    val name: String,
    val index: Int,
    val type: PreviewKnobType,
    val default: String? = null,
    val options: List<String> = emptyList(),
)
