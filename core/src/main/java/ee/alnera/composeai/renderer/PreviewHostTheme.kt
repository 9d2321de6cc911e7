package ee.alnera.composeai.renderer

import android.app.Activity

/** The window theme previews are hosted in: a light, bar-less Material theme. */
object PreviewHostTheme {
  fun applyTo(activity: Activity) {
    activity.setTheme(android.R.style.Theme_Material_Light_NoActionBar)
  }
}
