/*
 * Orders files by their path relative to root with forward slashes, so the order is the same on
 * every platform.
 */
package ee.alnera.composeai.discovery

import java.io.File

private class LottieAssetPathComparator(private val root: File) : Comparator<File> {
  override fun compare(a: File, b: File): Int =
    compareValues(
      a.relativeTo(root).invariantSeparatorsPath,
      b.relativeTo(root).invariantSeparatorsPath,
    )
}
