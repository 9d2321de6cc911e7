package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * Records a drag gesture.
 */
@Serializable
public data class DragCapture(
    /** Index of the drag target. */
    val targetIndex: Int = 0,
)
