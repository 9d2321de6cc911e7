/*
 * Sorts ScrollMode values ascending by ordinal, following their declaration order.
 */
package ee.alnera.composeai.discovery

private class ScrollModeOrderComparator : Comparator<ScrollMode> {
  override fun compare(a: ScrollMode, b: ScrollMode): Int = compareValues(a.ordinal, b.ordinal)
}
