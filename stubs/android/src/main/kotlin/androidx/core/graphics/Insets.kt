// Stand-in (stubs/android): androidx.core's Insets, called members only, over the platform's
// android.graphics.Insets (the served androidx.core AAR needs its generated R classes).
package androidx.core.graphics

class Insets private constructor(val left: Int, val top: Int, val right: Int, val bottom: Int) {
  fun toPlatformInsets(): android.graphics.Insets = android.graphics.Insets.of(left, top, right, bottom)

  companion object {
    @JvmField val NONE = Insets(0, 0, 0, 0)

    @JvmStatic
    fun of(left: Int, top: Int, right: Int, bottom: Int): Insets =
      if (left == 0 && top == 0 && right == 0 && bottom == 0) NONE else Insets(left, top, right, bottom)
  }
}
