/*
 * Orders pairs by their first string alone, ignoring second values, so equal keys tie.
 */
package ee.alnera.composeai.discovery

import kotlin.comparisons.compareValues

class PairFirstComparator<T> : Comparator<Pair<String, *>> {
    override fun compare(a: Pair<String, *>, b: Pair<String, *>): Int {
        return compareValues(a.first, b.first)
    }
}
