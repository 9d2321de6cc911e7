package ee.alnera.composeai.renderer

import kotlinx.serialization.Serializable

/**
 * Design token entry: the class and member holding the value, a display label and its kind.
 */
@Serializable
data class CatalogToken(
    val className: String,
    val member: String,
    val label: String,
    val tokenKind: CatalogTokenKind = CatalogTokenKind.COLOR,
)
