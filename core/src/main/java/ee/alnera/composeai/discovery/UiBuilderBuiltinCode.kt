package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * A built-in code reference: the [symbol] to use plus the [imports] it needs.
 */
@Serializable
public data class UiBuilderBuiltinCode(
    public val symbol: String,
    public val imports: List<String> = emptyList(),
)
