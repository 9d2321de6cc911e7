package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** A named state value with its type and initial value. */
@Serializable
data class ScreenState(
    val name: String,
    val typeFqn: String,
    val initial: ScreenValue,
)
