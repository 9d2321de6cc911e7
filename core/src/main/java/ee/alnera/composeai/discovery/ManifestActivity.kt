package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * An `<activity>` component declared in an AndroidManifest.
 */
@Serializable
public data class ManifestActivity(
    val className: String,
    val exported: Boolean = false,
    val launcher: Boolean = false,
    val label: String? = null,
    val intentFilters: List<ActivityIntentFilter> = emptyList(),
)
