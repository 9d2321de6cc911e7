/*
 * Carries animation sampling settings: whether curves show, requested and optional effective
 * duration, frame interval and sample times.
 */
package ee.alnera.composeai.data.render

internal data class PreviewAnimationContext(
    val showCurves: Boolean,
    val requestedDurationMs: Int,
    val effectiveDurationMs: Int?,
    val frameIntervalMs: Int,
    val sampleTimesMs: List<Long> = emptyList(),
)
