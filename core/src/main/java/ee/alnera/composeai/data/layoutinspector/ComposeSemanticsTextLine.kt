package ee.alnera.composeai.data.layoutinspector

import kotlinx.serialization.Serializable

/**
 * One line of text inside a text node.
 *
 * - [left] / [baseline] are the line's origin in pixels.
 * - [start] / [end] are the horizontal bounds of the line; null when not known.
 * - [width] is the line's width in pixels; null when not known.
 */
@Serializable
data class ComposeSemanticsTextLine(
    val text: String,
    val left: Int,
    val baseline: Int,
    val start: Int? = null,
    val end: Int? = null,
    val width: Int? = null,
)
