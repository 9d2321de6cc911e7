// Stand-in (stubs/android): androidx.core's ViewCompat, called members only, over the platform's
// View calls (the served androidx.core AAR needs its generated R classes).
package androidx.core.view

import android.view.View

object ViewCompat {
  @JvmStatic
  fun getRootWindowInsets(view: View): WindowInsetsCompat? = view.rootWindowInsets?.let(::WindowInsetsCompat)

  @JvmStatic
  fun dispatchApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat =
    WindowInsetsCompat(view.dispatchApplyWindowInsets(insets.toWindowInsets()))
}
