/*
 * The theme captures moved out of RenderEngine.kt: they read the enclosing Material 3 or Wear
 * Material 3 theme of a render and hand it on as a ThemePayload (built in ThemeDataProduct.kt).
 */
package ee.alnera.composeai.daemon

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import ee.alnera.composeai.data.theme.ThemePayload
import ee.alnera.composeai.renderer.WearMaterialTheme

/**
 * Reads the Wear theme values through [loader] instead of direct references. `onCaptured` runs
 * after commit only when `themePayloadFromDuckTypedTheme` returns a payload.
 */
@Composable
internal fun CaptureWearMaterialTheme(loader: ClassLoader, onCaptured: (ThemePayload) -> Unit) {
  val colorScheme = WearMaterialTheme.colorSchemeOrNull(loader)
  val typography = WearMaterialTheme.typographyOrNull(loader)
  val shapes = WearMaterialTheme.shapesOrNull(loader)
  SideEffect {
    themePayloadFromDuckTypedTheme(colorScheme, typography, shapes)?.let(onCaptured)
  }
}

/**
 * Reads the theme from the current composition, so it reports whichever `MaterialTheme` encloses
 * it, or the defaults if none does. The raw values and the derived payload are delivered together
 * after commit.
 */
@Composable
internal fun CaptureMaterialTheme(onCaptured: (ColorScheme, Typography, Shapes, ThemePayload) -> Unit) {
  val colorScheme = MaterialTheme.colorScheme
  val typography = MaterialTheme.typography
  val shapes = MaterialTheme.shapes
  SideEffect { onCaptured(colorScheme, typography, shapes, themePayloadFromMaterialTheme(colorScheme, typography, shapes)) }
}

/** The payload of a theme read by reflection (a Wear theme); null without a colour scheme. */
internal fun themePayloadFromDuckTypedTheme(colorScheme: Any?, typography: Any?, shapes: Any?): ThemePayload? =
  colorScheme?.let { themePayloadFromThemeObjects(it, typography, shapes, null, null) }
