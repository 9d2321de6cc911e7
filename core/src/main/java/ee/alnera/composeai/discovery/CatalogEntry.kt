package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** The catalog identity of a preview leaf: the catalog [id], its [component] and [group]. */
@Serializable
data class CatalogEntry(
  val id: String,
  val component: String? = null,
  val group: String? = null,
)
