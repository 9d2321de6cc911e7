package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** Foreground/background mask shape of an adaptive icon. */
@Serializable
public enum class AdaptiveShape {
    /**
     * Serialized by constant name, so renaming one breaks decoding existing data.
     */
    CIRCLE,
    SQUIRCLE,
    ROUNDED_SQUARE,
    SQUARE,
}
