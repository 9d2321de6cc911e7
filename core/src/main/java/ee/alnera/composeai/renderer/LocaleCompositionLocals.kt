package ee.alnera.composeai.renderer

import android.content.res.Configuration
import androidx.compose.runtime.ProvidedValue

/**
 * Locale-dependent composition locals of the preview's [Configuration]. Stand-in: the desktop
 * Compose in this build has no locale composition local (the locale reaches resources through
 * Robolectric's qualifiers), so there is nothing to provide.
 */
object LocaleCompositionLocals {
  fun providedValue(configuration: Configuration, loader: ClassLoader): ProvidedValue<*>? = null
}
