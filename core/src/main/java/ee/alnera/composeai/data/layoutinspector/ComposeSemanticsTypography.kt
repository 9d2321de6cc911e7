/*
 * Holds text typography as a kotlinx-serializable record whose fields all default to null, so any
 * of them may be missing when decoded.
 */
package ee.alnera.composeai.data.layoutinspector

import kotlinx.serialization.Serializable

/**
 * Font size, letter spacing and line height each appear twice, as a String and as a pixel Double,
 * and spans nests ComposeSemanticsTextSpan entries.
 */
@Serializable
data class ComposeSemanticsTypography(
    val fontSize: String? = null,
    val fontSizePx: Double? = null,
    val fontFamily: String? = null,
    val fontWeight: Int? = null,
    val fontStyle: String? = null,
    val fontVariationSettings: String? = null,
    val fontFeatureSettings: String? = null,
    val letterSpacing: String? = null,
    val letterSpacingPx: Double? = null,
    val lineHeight: String? = null,
    val lineHeightPx: Double? = null,
    val textAlign: String? = null,
    val layoutDirection: String? = null,
    val spans: List<ComposeSemanticsTextSpan>? = null,
)
