// Stand-in (stubs/android): androidx.activity's ComponentActivity is an AAR-only class; a plain
// Robolectric-run Activity is all the renderer launches and inspects.
package androidx.activity

import android.app.Activity

open class ComponentActivity : Activity()
