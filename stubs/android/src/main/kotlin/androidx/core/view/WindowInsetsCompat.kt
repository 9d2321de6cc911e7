// Stand-in (stubs/android): androidx.core's WindowInsetsCompat, called members only, over the
// platform's android.view.WindowInsets (the served androidx.core AAR needs its generated R classes).
package androidx.core.view

import android.view.WindowInsets
import androidx.core.graphics.Insets

class WindowInsetsCompat(private val insets: WindowInsets) {
  fun toWindowInsets(): WindowInsets = insets

  class Builder private constructor(private val builder: WindowInsets.Builder) {
    constructor() : this(WindowInsets.Builder())
    constructor(insets: WindowInsetsCompat) : this(WindowInsets.Builder(insets.insets))

    fun setInsets(typeMask: Int, insets: Insets): Builder = apply { builder.setInsets(typeMask, insets.toPlatformInsets()) }

    fun build(): WindowInsetsCompat = WindowInsetsCompat(builder.build())
  }

  object Type {
    @JvmStatic fun ime(): Int = WindowInsets.Type.ime()
  }
}
