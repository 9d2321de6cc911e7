package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * Serialisable model for a single Compose preview.
 */
@Serializable
data class PreviewInfo(
    /** Key identifying this preview. */
    val id: String,
    val functionName: String,
    val className: String,
    val sourceFile: String? = null,
    /** Source line associated with the preview's body, or null when unknown. */
    val bodyLine: Int? = null,
    val params: PreviewParams = PreviewParams(),
    /** Per-preview overrides; `null` when none apply. */
    val overrides: OverrideVariantSpec? = null,
    val captures: List<Capture> = listOf(Capture()),
    /** Declared data products for this preview. Empty by default. */
    val dataProducts: List<PreviewDataProduct> = emptyList(),
    /** Additional preview targets. Empty by default. */
    val targets: List<PreviewTarget> = emptyList(),
    /** Library-specific catalog metadata, or null when none is available. */
    val catalog: CatalogEntry? = null,
    /** True when the preview is rendered with a fixed theme. */
    val fixedTheme: Boolean = false,
)
