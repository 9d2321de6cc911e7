// Stand-in (stubs/android): the composition context a view's compose content runs in. The content
// of the stand-in test rule runs in the desktop scene behind the ComposeHostView, so a view inside
// one gets that scene's recomposer.
package androidx.compose.ui.platform

import android.view.View
import androidx.compose.runtime.CompositionContext
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeHostView

/** The composition context of the nearest ComposeHostView at or above this view, or null. */
fun View.findViewTreeCompositionContext(): CompositionContext? {
    var view: View? = this
    while (view != null && view !is ComposeHostView) view = view.parent as? View
    return ((view as? ComposeHostView)?.composeRule as? AndroidComposeTestRule<*, *>)?.recomposer
}
