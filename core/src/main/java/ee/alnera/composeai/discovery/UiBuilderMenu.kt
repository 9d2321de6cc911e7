/*
 * Serializable menu settings; a missing groupOrder field decodes as an empty list.
 */
package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

@Serializable
data class UiBuilderMenu(val groupOrder: List<String> = emptyList())
