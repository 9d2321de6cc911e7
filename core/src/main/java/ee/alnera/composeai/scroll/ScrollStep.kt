/*
 * Holds one scroll step's outcome, covering the requested, anchor-measured and scroller-reported
 * deltas plus settle and landing flags, and renders it as a single diagnostic line. Every number
 * is formatted with Locale.ROOT so decimals always print with a dot.
 */
package ee.alnera.composeai.scroll

import java.util.Locale

/**
 * Per-step settlement/landing result.
 *
 * Movement is measured against the scrollable anchors rather than the scroller's position.
 */
data class ScrollStep(
    /** Step index within the scroll sequence. */
    val index: Int,
    /** Requested delta in px along the axis. */
    val requestedPx: Float,
    /** Anchored content movement observed across the step; null when there were no anchors. */
    val measuredPx: Float?,
    /** The scroller's reported delta, when known — the contrast with [measuredPx]. */
    val reportedPx: Float?,
    /** Mid-settle re-issues of the remaining gap. */
    val corrections: Int,
    /** Total px of those mid-settle corrections. */
    val correctedPx: Float,
    /** Frames spent settling the step. */
    val settleFrames: Int,
    /** Whether the content came to rest; `false` is reported as still moving. */
    val settled: Boolean,
    /** Whether the step reached the intended position. */
    val landed: Boolean,
    /** Scrollable anchors the movement was measured against. */
    val anchors: Int,
) {
    /**
     * Optional parts become empty strings, so they drop out of the text. For example, index 2,
     * requested 100, measured 98.5, one correction of 3 and 4 frames gives "step 2: requested
     * 100.0px, content moved 98.5px after 1 correction(s) (3.0px), settled in 4 frame(s)".
     */
    fun describe(): String {
        val moved =
            if (measuredPx == null) "content unmeasured (no anchors)"
            else "content moved %.1fpx".format(Locale.ROOT, measuredPx)
        val correctionNote =
            if (corrections > 0) " after $corrections correction(s) (%.1fpx)".format(Locale.ROOT, correctedPx) else ""
        // A scroller report that doesn't match the content movement points at a target mismatch, so surface it.
        val report = reportedPx?.let { ", scroller reported %.1f".format(Locale.ROOT, it) } ?: ""
        return buildString {
            append("step $index")
            append(": requested %.1fpx".format(Locale.ROOT, requestedPx))
            append(", $moved")
            append(correctionNote)
            append(report)
            append(", settled in $settleFrames frame(s)")
            // Failure markers are appended only when a flag is false, so a clean step ends at the
            // frame count.
            if (!settled) append(" (still moving)")
            if (!landed) append(" — DID NOT LAND")
        }
    }
}
