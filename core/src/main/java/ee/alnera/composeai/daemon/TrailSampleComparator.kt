/*
 * Orders trail samples by emittedAtMs ascending, and equal times compare as zero.
 */
package ee.alnera.composeai.daemon

internal class TrailSampleComparator :
  Comparator<TouchOverlayExtension.TrailSample> {
  override fun compare(
    a: TouchOverlayExtension.TrailSample,
    b: TouchOverlayExtension.TrailSample,
  ): Int = a.emittedAtMs.compareTo(b.emittedAtMs)
}
