package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** Gesture-hint capture. [showHints] defaults to showing the hints. */
@Serializable data class GestureHintCapture(val showHints: Boolean = true)
