/*
 * This comparator is chained after another: it defers to the wrapped comparator, and only on a tie
 * does it rank capture jobs that carry an animation after all other jobs.
 */
package ee.alnera.composeai.renderer

import ee.alnera.composeai.renderer.RobolectricRenderTestBase.CaptureRenderJob
import ee.alnera.composeai.renderer.RobolectricRenderTestBase.RenderJob
import kotlin.comparisons.compareValues

/** Breaks ties of [thenBy] by placing jobs without an animation capture first. */
class RenderDefaultAnimationComparator<T : RenderJob?>(
  private val thenBy: Comparator<RenderJob?>,
) : Comparator<RenderJob?> {

  override fun compare(a: RenderJob?, b: RenderJob?): Int {
    val previousCompare = thenBy.compare(a, b)
    if (previousCompare != 0) return previousCompare

    // Null jobs and jobs that are not capture jobs score 0 without any !!, so they tie with
    // captures that have no animation.
    return compareValues(
      (a as? CaptureRenderJob)?.let { if (it.capture.animation != null) 1 else 0 } ?: 0,
      (b as? CaptureRenderJob)?.let { if (it.capture.animation != null) 1 else 0 } ?: 0,
    )
  }
}
