// Stand-in (stubs/android): the Android-only composition locals. AndroidComposeTestRule.setContent
// provides them from the Robolectric activity the rule launched.
package androidx.compose.ui.platform

import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.compose.runtime.staticCompositionLocalOf

val LocalContext = staticCompositionLocalOf<Context> { error("CompositionLocal LocalContext not present") }

val LocalConfiguration = staticCompositionLocalOf<Configuration> { error("CompositionLocal LocalConfiguration not present") }

val LocalView = staticCompositionLocalOf<View> { error("CompositionLocal LocalView not present") }

/** The view that hosts a composition under test. */
interface ViewRootForTest {
    val view: View
}
