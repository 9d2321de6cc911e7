package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** Adaptive-icon mode: full-color, themed light, themed dark, or legacy fallback. */
@Serializable
public enum class AdaptiveStyle {
    /**
     * Encoded by name; renaming a constant breaks reading previously serialized values.
     */
    FULL_COLOR,
    THEMED_LIGHT,
    THEMED_DARK,
    LEGACY,
}
