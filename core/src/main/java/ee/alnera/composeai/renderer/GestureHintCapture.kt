package ee.alnera.composeai.renderer

import kotlinx.serialization.Serializable

/**
 * Capture options for the gesture-hint overlay.
 *
 * @param showHints whether hints are shown; defaults to true.
 */
@Serializable
data class GestureHintCapture(val showHints: Boolean = true)
