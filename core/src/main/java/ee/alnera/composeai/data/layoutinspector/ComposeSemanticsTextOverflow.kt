/*
 * Carries optional text layout details, such as line counts, overflow flags and per-line entries.
 */
package ee.alnera.composeai.data.layoutinspector

import kotlinx.serialization.Serializable

/**
 * Null defaults let decoding accept input that omits any key.
 */
@Serializable
data class ComposeSemanticsTextOverflow(
    val lineCount: Int? = null,
    val maxLines: Int? = null,
    val overflow: String? = null,
    val truncated: Boolean? = null,
    val didOverflowWidth: Boolean? = null,
    val didOverflowHeight: Boolean? = null,
    val lines: List<ComposeSemanticsTextLine>? = null,
)
