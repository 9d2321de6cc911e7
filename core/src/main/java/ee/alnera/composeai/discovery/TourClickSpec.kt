package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** Where a tour step clicks, at ([x], [y]). */
@Serializable
data class TourClickSpec(val x: Float, val y: Float)
