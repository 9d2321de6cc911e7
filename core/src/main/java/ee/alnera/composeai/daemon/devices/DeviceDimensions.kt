/*
 * Screen geometry of a @Preview device string. Only the `spec:` form carries its geometry
 * (`spec:width=411dp,height=891dp,dpi=420,isRound=false`); named devices resolve to null.
 */
package ee.alnera.composeai.daemon.devices

import ee.alnera.composeai.daemon.isRoundDevice

object DeviceDimensions {
  data class DeviceSpec(val widthDp: Int, val heightDp: Int, val density: Float, val isRound: Boolean) {
    /** The frame in pixels: dp times density, truncated and floored at 1. */
    val widthPx: Int get() = (widthDp * density).toInt().coerceAtLeast(1)
    val heightPx: Int get() = (heightDp * density).toInt().coerceAtLeast(1)
  }

  fun resolve(device: String): DeviceSpec? {
    if (!device.startsWith("spec:")) return null
    val values = device.removePrefix("spec:").split(',').mapNotNull { entry ->
      entry.split('=', limit = 2).takeIf { it.size == 2 }?.let { it[0].trim() to it[1].trim() }
    }.toMap()
    val widthDp = values["width"]?.removeSuffix("dp")?.toFloatOrNull() ?: return null
    val heightDp = values["height"]?.removeSuffix("dp")?.toFloatOrNull() ?: return null
    val density = (values["dpi"]?.toFloatOrNull() ?: 420f) / 160f
    return DeviceSpec(widthDp.toInt(), heightDp.toInt(), density, isRoundDevice(device))
  }
}

/** Turns a frame to a requested orientation. */
object FrameOrientation {
  /** [widthPx] x [heightPx] turned to `portrait` or `landscape`; any other value keeps it. */
  fun orientedPx(widthPx: Int, heightPx: Int, orientation: String?): Pair<Int, Int> =
    when (orientation?.lowercase()) {
      "portrait" -> minOf(widthPx, heightPx) to maxOf(widthPx, heightPx)
      "landscape" -> maxOf(widthPx, heightPx) to minOf(widthPx, heightPx)
      else -> widthPx to heightPx
    }
}
