/*
 * Sorts map entries by integer value, largest first, because the arguments are swapped.
 */
package ee.alnera.composeai.discovery

private class DiagnosticCountComparator : Comparator<Map.Entry<*, Int>> {
  override fun compare(a: Map.Entry<*, Int>, b: Map.Entry<*, Int>): Int =
    compareValues(b.value, a.value)
}
