package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * Identity of one component in the UI Builder catalog. [module] and [variant] are optional and
 * default to null.
 */
@Serializable
public data class UiBuilderCatalogIdentity(
    val id: String,
    val title: String,
    val platform: String,
    val platformLabel: String,
    val module: String? = null,
    val variant: String? = null,
)
