package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Mock data for an unrolled UI builder layout.
 */
@Serializable
data class UiBuilderUnrolledMock(
    val layout: String,
    val cellWidthDp: JsonElement? = null,
    val spacingDp: JsonElement? = null,
)
