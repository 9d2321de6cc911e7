package ee.alnera.composeai.renderer

import android.app.Activity
import androidx.compose.runtime.ProvidedValue

/**
 * Coil's preview hooks, behind a class-path probe. Stand-in: the Coil installers
 * (Coil*PreviewInstaller*) stay out of this build, so with or without Coil both calls leave the
 * host as it is.
 */
object CoilPreviewSupport {
  fun installIfPresent(activity: Activity) {}

  fun previewHandlerProvidedValue(): ProvidedValue<*>? = null
}
