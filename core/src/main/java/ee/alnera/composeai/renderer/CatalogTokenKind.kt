/*
 * Lists the kinds a catalog token can have; CatalogToken defaults to COLOR.
 */
package ee.alnera.composeai.renderer

import kotlinx.serialization.Serializable

@Serializable
enum class CatalogTokenKind {
    COLOR,
    TEXT_STYLE,
    SHAPE,
    COLOR_SCHEME,
    TYPOGRAPHY,
    SHAPES,
}
