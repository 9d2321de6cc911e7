/*
 * Orders thread-keyed map entries by thread name alone, ignoring their values.
 */
package ee.alnera.composeai.daemon

internal class ThreadNameComparator : Comparator<Map.Entry<Thread, *>> {
  override fun compare(a: Map.Entry<Thread, *>, b: Map.Entry<Thread, *>): Int =
    compareValues(a.key.name, b.key.name)
}
