package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** What each status of a catalog file means, keyed by status name. */
@Serializable
data class UiBuilderStatusSemantics(val statuses: Map<String, String> = emptyMap())
