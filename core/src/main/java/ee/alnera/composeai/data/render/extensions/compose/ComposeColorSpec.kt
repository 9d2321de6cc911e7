/*
 * Reads a colour as a request spells it: `#RRGGBB` (opaque) or `#AARRGGBB`, `0x` or no prefix.
 */
package ee.alnera.composeai.data.render.extensions.compose

import androidx.compose.ui.graphics.Color

object ComposeColorSpec {
  fun resolve(value: String): Color {
    val hex = value.trim().removePrefix("#").removePrefix("0x").removePrefix("0X")
    val argb = hex.toLong(16)
    return when (hex.length) {
      6 -> Color(0xFF000000 or argb)
      8 -> Color(argb)
      else -> throw IllegalArgumentException("Not a colour: '$value'")
    }
  }
}
