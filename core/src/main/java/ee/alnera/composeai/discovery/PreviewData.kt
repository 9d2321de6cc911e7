/*
 * Holds shared timing defaults, per-capture cost weights and the default resource filmstrip
 * fractions, plus two helpers. settleCaptureCost turns a settle window into a cost, and
 * isHeavyCost compares a cost against the heavy threshold.
 */
package ee.alnera.composeai.discovery

public const val DEFAULT_FOCUS_GIF_FRAME_DELAY_MS: Int = 800
public const val DEFAULT_SETTLE_MAX_MS: Int = 1000
public const val MAX_SETTLE_MS: Int = 5000
public const val SETTLE_FRAME_MS: Int = 16
public const val FOCUS_SETUP_FRAMES_MS: Int = 32
public const val STATIC_COST: Float = 1f
public const val SCROLL_TOP_COST: Float = 1f
public const val SCROLL_END_COST: Float = 3f
public const val SCROLL_LONG_COST: Float = 20f
public const val SCROLL_GIF_COST: Float = 40f
public const val FOCUS_GIF_COST: Float = 40f
public const val ANIMATION_COST: Float = 50f
public const val INTERACTION_COST: Float = 60f
public const val SETTLE_COST_PER_SECOND: Float = 5f
public const val ACCESSIBILITY_COST_PER_CAPTURE: Float = 4f
public const val HEAVY_COST_THRESHOLD: Float = 5f
public const val ACTIVITY_LAUNCH_COST: Float = 4f
public const val TOUR_STEP_COST: Float = 8f
public const val RESOURCE_STATIC_COST: Float = 1f
public const val RESOURCE_ADAPTIVE_COST: Float = 4f
public const val RESOURCE_ANIMATED_COST: Float = 35f
public const val RESOURCE_ANIMATED_FILMSTRIP_COST: Float = 7f
/**
 * Five evenly spaced fractions that include both ends, 0 and 1.
 */
public val DEFAULT_RESOURCE_FILMSTRIP_FRACTIONS: List<Float> =
    listOf(0f, 0.25f, 0.5f, 0.75f, 1f)
public const val RESOURCE_NINE_PATCH_COST: Float = 1.5f

// Static capture cost plus a per-second charge for the settle window; negative windows count as zero.
public fun settleCaptureCost(windowMs: Int): Float =
    STATIC_COST + windowMs.coerceAtLeast(0) / 1000f * SETTLE_COST_PER_SECOND

/**
 * The comparison is strict, so a cost of exactly 5 is not heavy. For example,
 * settleCaptureCost(1000) = 1 + 1 * 5 = 6 is heavy, while settleCaptureCost(0) = 1 is not.
 */
public fun isHeavyCost(cost: Float): Boolean = cost > HEAVY_COST_THRESHOLD
