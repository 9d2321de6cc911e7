/*
 * This comparator is chained after another: the wrapped comparator decides first, and only its
 * ties reach the time comparison, which puts shorter waits first.
 */
package ee.alnera.composeai.renderer

import ee.alnera.composeai.renderer.RobolectricRenderTestBase.RenderJob
import kotlin.comparisons.compareValues

/**
 * Breaks ties of [thenBy] by the job's advance time, falling back to its settle target and
 * then to 32 ms.
 */
class RenderDefaultAdvanceTimeComparator<T : RenderJob?>(
  private val thenBy: Comparator<RenderJob?>,
) : Comparator<RenderJob?> {

  override fun compare(a: RenderJob?, b: RenderJob?): Int {
    val previousCompare = thenBy.compare(a, b)
    if (previousCompare != 0) return previousCompare

    // A job with no advance time but a 100 ms settle target sorts after a job with neither, which
    // counts as 32. Both jobs must be non-null here, or !! throws.
    return compareValues(
      a!!.advanceTimeMillis ?: a.settleTargetMs ?: 32L,
      b!!.advanceTimeMillis ?: b.settleTargetMs ?: 32L
    )
  }
}
