package ee.alnera.composeai.data.render

/**
 * Resource-qualifier list for a resolved preview size: `sw{min}dp`, `w{W}dp` and `h{H}dp`, where
 * non-positive dimensions are left out.
 */
public fun previewSizeQualifiers(widthDp: Int, heightDp: Int): List<String> = buildList {
  // Non-positive sides are dropped before taking the minimum, so 0 x 480 still yields sw480dp.
  val smallestDp = listOf(widthDp, heightDp).filter { it > 0 }.minOrNull()
  if (smallestDp != null) this += "sw${smallestDp}dp"
  if (widthDp > 0) this += "w${widthDp}dp"
  if (heightDp > 0) this += "h${heightDp}dp"
}

/**
 * Orientation qualifier for a resolved preview size, or null if the size is malformed (one of
 * `widthDp` / `heightDp` not strictly positive). For a *square* preview, [requested] wins when it
 * names an explicit orientation; otherwise default to `port`.
 */
public fun previewOrientationQualifier(widthDp: Int, heightDp: Int, requested: String?): String? {
  if (widthDp <= 0 || heightDp <= 0) return null
  return when {
    widthDp > heightDp -> "land"
    widthDp < heightDp -> "port"
    // The requested orientation only matters when width and height are equal. Any other value
    // falls back to port.
    requested == "port" || requested == "land" -> requested
    else -> "port"
  }
}
