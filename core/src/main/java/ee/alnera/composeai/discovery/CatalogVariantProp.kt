package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** One catalog-axis cell of an override variant: the axis [name] and its [value]. */
@Serializable
data class CatalogVariantProp(val name: String, val value: String)
