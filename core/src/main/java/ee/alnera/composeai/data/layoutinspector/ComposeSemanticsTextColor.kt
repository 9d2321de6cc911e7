package ee.alnera.composeai.data.layoutinspector

import kotlinx.serialization.Serializable

/**
 * Foreground / background colours of a text node, as colour strings.
 * Either is null when it is not known.
 */
@Serializable
data class ComposeSemanticsTextColor(
    val foreground: String? = null,
    val background: String? = null,
)
