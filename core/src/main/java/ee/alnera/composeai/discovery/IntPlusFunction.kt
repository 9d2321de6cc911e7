/*
 * Adds two Ints as a reusable function object; overflowing sums wrap around.
 */
package ee.alnera.composeai.discovery

private object IntPlusFunction : (Int, Int) -> Int {
  override fun invoke(runningSum: Int, element: Int): Int = runningSum + element
}
