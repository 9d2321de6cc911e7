/*
 * Sorts GlimmerEnvironmentCapture values ascending by ordinal, so a sort yields declaration order.
 */
package ee.alnera.composeai.discovery

private class GlimmerEnvironmentCaptureOrderComparator : Comparator<GlimmerEnvironmentCapture> {
  override fun compare(a: GlimmerEnvironmentCapture, b: GlimmerEnvironmentCapture): Int =
    compareValues(a.ordinal, b.ordinal)
}
