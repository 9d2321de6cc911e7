package ee.alnera.composeai.data.navigation

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * A serializable navigation intent: action, data URI, type, target component and package,
 * flags, categories and JSON-valued extras. All fields are optional.
 */
@Serializable
data class NavigationIntent(
    val action: String? = null,
    val dataUri: String? = null,
    val type: String? = null,
    val component: String? = null,
    val packageName: String? = null,
    val flags: Int = 0,
    val categories: List<String> = emptyList(),
    val extras: Map<String, JsonElement> = emptyMap(),
)
