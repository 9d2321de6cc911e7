package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * Dispatch record for a single `dataProduct` kind on a preview.
 *
 * Every field except [kind] has a default, so a manifest only needs to carry
 * the values that differ from it.
 */
@Serializable
data class PreviewDataProduct(
    val kind: String,
    /**
     * Preview extension that owns [kind], for non-`layout` products. Absent
     * for layout products.
     */
    val extensionId: String? = null,
    /**
     * Namespaced capture effect for non-layout products, such as
     * `composeai.preview.capture.gif`.
     */
    val effectId: String? = null,
    /**
     * How the source preview selected this product.
     */
    val usageMode: PreviewExtensionUsageMode? = null,
    /**
     * Provisional extension that suggested this source product, if applicable.
     */
    val suggestedBy: String? = null,
    val displayName: String? = null,
    /**
     * Structured media characteristics. Empty when none are known.
     */
    val facets: List<PreviewDataProductFacet> = emptyList(),
    /**
     * Per-kind classification tags (e.g. `offscreen`, `hdr`, `emoji`).
     */
    val mediaTypes: List<String> = emptyList(),
    /** Capture cadence — null when one-shot. */
    val sampling: PreviewDataProductSampling? = null,
    /**
     * Virtual time the runtime advances around the frame for time-derived
     * states. Null when the kind doesn't synthesise time.
     */
    val advanceTimeMillis: Long? = null,
    /** Scroll capture settings — see [ScrollCapture]. */
    val scroll: ScrollCapture? = null,
    /** Output path relative to the per-module data directory. */
    val output: String = "",
    /**
     * Cost estimate for budget enforcement.
     */
    val cost: Float = 1.0f,
)
