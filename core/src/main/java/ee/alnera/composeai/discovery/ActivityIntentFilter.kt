package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * One `<intent-filter>` from `AndroidManifest.xml`.
 */
@Serializable
public data class ActivityIntentFilter(
    public val actions: List<String> = emptyList(),
    public val categories: List<String> = emptyList(),
    public val dataSchemes: List<String> = emptyList(),
    public val dataHosts: List<String> = emptyList(),
)
