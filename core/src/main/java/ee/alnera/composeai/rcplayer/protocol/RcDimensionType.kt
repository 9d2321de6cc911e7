/*
 * Lists the dimension type codes 0 to 8 as contiguous constants. requireDimensionType throws
 * IllegalArgumentException for any value outside that range, so adding a code past 8 also means
 * widening that check.
 */
package ee.alnera.composeai.rcplayer.protocol

object RcDimensionType {
    const val EXACT: Int = 0
    const val FILL: Int = 1
    const val WRAP: Int = 2
    const val WEIGHT: Int = 3
    const val INTRINSIC_MIN: Int = 4
    const val INTRINSIC_MAX: Int = 5
    const val EXACT_DP: Int = 6
    const val FILL_PARENT_MAX_WIDTH: Int = 7
    const val FILL_PARENT_MAX_HEIGHT: Int = 8
}

/** Rejects a type outside [RcDimensionType], EXACT (0) to FILL_PARENT_MAX_HEIGHT (8). */
internal fun requireDimensionType(type: Int) {
    require(type in RcDimensionType.EXACT..RcDimensionType.FILL_PARENT_MAX_HEIGHT) { "Unknown dimension type $type" }
}
