package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * Serialized record of one discovered preview; every field past functionName and className has a
 * default, so input that omits them still decodes, getting an empty list, null, or the flag
 * default. Note captures defaults to one Capture() rather than empty, so a record always yields at
 * least one capture unless a caller explicitly passes an empty list, and includeInA11y defaults to
 * true, so omission opts in.
 */
@Serializable
data class PreviewInfo(
    /** Key identifying this preview. */
    val id: String,
    val functionName: String,
    val className: String,
    val sourceFile: String? = null,
    /** Line of the `{` opening the preview function body, or null when unknown. */
    val bodyLine: Int? = null,
    val params: PreviewParams = PreviewParams(),
    /**
     * Shape overrides the variant scrubber should apply when this preview uses
     * the multi-variant `Modifier.sizeClass {…}` builder.
     * See [OverrideVariantSpec].
     */
    val overrides: OverrideVariantSpec? = null,
    /**
     * Resolved capture modes for this preview. Defaults to a single
     * `[Capture()]`.
     */
    val captures: List<Capture> = listOf(Capture()),
    /**
     * Data-side strategy descriptors carried by the preview. Empty when none
     * were declared.
     */
    val dataProducts: List<PreviewDataProduct> = emptyList(),
    /**
     * Viewport targets this preview yields as platform-specific leaves.
     */
    val targets: List<PreviewTarget> = emptyList(),
    /**
     * The canonical composable identity this preview leaf belongs to. Null when
     * no modeler has stamped the record.
     */
    val catalog: CatalogEntry? = null,
    /**
     * Content-building policy for the leaf. Null for legacy / un-modeled records.
     */
    val builder: BuilderPolicy? = null,
    /** Axis: a `@Preview` pinned to its literal theme (excluded from theme folding). */
    val fixedTheme: Boolean = false,
    /** Identity: the preview participates in accessibility discovery. */
    val includeInA11y: Boolean = true,
    /**
     * The authored parametric knobs (`ctx.argument`) the adaptive agent sweeps.
     * Empty for most previews.
     */
    val knobs: List<PreviewKnob> = emptyList(),
    /**
     * Authored form-factor alternates the adaptive agent may probe as extra
     * shapes. Kept separate from [targets].
     */
    val componentTargets: List<PreviewTarget> = emptyList()
)
