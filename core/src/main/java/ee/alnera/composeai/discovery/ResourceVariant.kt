package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * Description of the resources (variant qualifiers + adaptive-icon
 * style/shape) for this preview's render.
 */
@Serializable
data class ResourceVariant(
    /** Resource qualifier string — `-night`, `-w600dp`, `-v31`, …
     *  Null when no qualifier is applied. */
    val qualifiers: String? = null,
    /** Adaptive-icon shape override. */
    val shape: AdaptiveShape? = null,
    /** Adaptive-icon style override. */
    val style: AdaptiveStyle? = null,
    /** 9-patch stretch hint; null when none is set. */
    val stretch: NinePatchStretch? = null,
    /** Whether this variant renders a filmstrip. */
    val filmstrip: Boolean = false,
)
