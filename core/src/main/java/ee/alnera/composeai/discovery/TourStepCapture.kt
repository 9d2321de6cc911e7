package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * One step of a tour, identified by [index] and [label]. A step may carry a [click], an
 * [intent], or a [back] action.
 */
@Serializable
public data class TourStepCapture(
    public val index: Int,
    public val label: String,
    public val click: TourClickSpec? = null,
    public val intent: TourIntentSpec? = null,
    public val back: Boolean = false,
)
