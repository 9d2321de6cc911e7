/*
 * Scores a capture job with an interaction as 1 and every other job as 0, then compares the
 * scores, so interactive captures sort last.
 */
package ee.alnera.composeai.renderer

import ee.alnera.composeai.renderer.RobolectricRenderTestBase.CaptureRenderJob
import ee.alnera.composeai.renderer.RobolectricRenderTestBase.RenderJob
import kotlin.comparisons.compareValues

/** Orders jobs without an interaction capture before jobs with one. */
class RenderDefaultInteractionComparator<T : RenderJob?> : Comparator<RenderJob?> {

  /**
   * Null jobs and jobs that are not capture jobs score 0, so they tie with captures that have no
   * interaction.
   */
  override fun compare(a: RenderJob?, b: RenderJob?): Int = compareValues(
    (a as? CaptureRenderJob)?.let { if (it.capture.interaction != null) 1 else 0 } ?: 0,
    (b as? CaptureRenderJob)?.let { if (it.capture.interaction != null) 1 else 0 } ?: 0,
  )
}
