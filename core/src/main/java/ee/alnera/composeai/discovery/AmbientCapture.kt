package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** Always-on (ambient) capture, held for [durationMs]. */
@Serializable
data class AmbientCapture(val durationMs: Int = 0)
