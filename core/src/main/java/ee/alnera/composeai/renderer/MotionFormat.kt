/*
 * Serializable two-value enum; kotlinx.serialization encodes each constant by name, so renaming
 * one changes its serialized form.
 */
package ee.alnera.composeai.renderer

import kotlinx.serialization.Serializable

/**
 * Animated-preview output format.
 */
@Serializable
enum class MotionFormat {
    APNG,
    GIF,
}
