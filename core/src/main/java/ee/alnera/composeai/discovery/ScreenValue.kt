package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** A value in a screen document, as the Kotlin [expression] that produces it. */
@Serializable
data class ScreenValue(val expression: String)
