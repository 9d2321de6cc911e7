package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** Hover capture. [targetIndex] selects the hover target. */
@Serializable data class HoverCapture(val targetIndex: Int = 0)
