/*
 * Sorts axis specs ascending by their order value through compareValues.
 */
package ee.alnera.composeai.discovery

private class AxisOrderComparator : Comparator<PreviewDiscovery.AxisSpec> {
  override fun compare(a: PreviewDiscovery.AxisSpec, b: PreviewDiscovery.AxisSpec): Int =
    compareValues(a.order, b.order)
}
