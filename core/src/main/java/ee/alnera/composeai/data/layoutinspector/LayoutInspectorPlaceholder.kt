/*
 * Holds a placeholder's required kind plus optional visibility, color, corner and shape details,
 * defaulting to null, for serialization.
 */
package ee.alnera.composeai.data.layoutinspector

import kotlinx.serialization.Serializable

@Serializable
data class LayoutInspectorPlaceholder(
    val kind: String,
    val visible: Boolean? = null,
    val colorArgb: String? = null,
    val cornerRadius: String? = null,
    val cornerRadiusPx: String? = null,
    val shape: String? = null,
)
