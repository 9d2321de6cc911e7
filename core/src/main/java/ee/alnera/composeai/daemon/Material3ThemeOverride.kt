/*
 * Layers a request's Material3 theme overrides (colour scheme, typography, shapes by token name)
 * onto the enclosing MaterialTheme.
 */
package ee.alnera.composeai.daemon

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ee.alnera.composeai.daemon.protocol.Material3ThemeOverrides
import ee.alnera.composeai.daemon.protocol.Material3TypographyOverride
import ee.alnera.composeai.data.render.extensions.compose.ComposeColorSpec

/**
 * Material3ThemeOverride reads the enclosing MaterialTheme, swaps in only the tokens a request
 * names, and wraps the content in a nested MaterialTheme built from the result. Each withOverrides
 * helper returns its receiver untouched when its map is empty, and otherwise copies it, keeping
 * any token whose name is absent or whose value does not resolve. Colours go through
 * ComposeColorSpec.resolve, typography entries patch single fields of a TextStyle, and shape
 * values become rounded corners of that many dp. Keys that match no token name are never looked
 * up, so they change nothing.
 */
@Composable
fun Material3ThemeOverride(
  overrides: Material3ThemeOverrides?,
  content: @Composable () -> Unit,
) {
  // Null and all-empty overrides both skip the nested theme, leaving the enclosing theme's objects
  // in place for the content.
  if (overrides == null || overrides.isEmpty()) {
    content()
    return
  }
  // Reading MaterialTheme here takes the nearest enclosing theme's tokens, so overrides layer on
  // the preview's own theme rather than on Material defaults.
  val colorScheme = MaterialTheme.colorScheme.withOverrides(overrides.colorScheme)
  val typography = MaterialTheme.typography.withOverrides(overrides.typography)
  val shapes = MaterialTheme.shapes.withOverrides(overrides.shapes)
  // Any of the three values that had nothing to change is the enclosing theme's own object, passed
  // through unchanged.
  MaterialTheme(
    colorScheme = colorScheme,
    shapes = shapes,
    typography = typography,
    content = content,
  )
}

/**
 * True only when all three maps are empty; a map whose keys match no token still counts as
 * non-empty and still wraps the content.
 */
private fun Material3ThemeOverrides.isEmpty(): Boolean =
  colorScheme.isEmpty() && typography.isEmpty() && shapes.isEmpty()

/**
 * Keys are exact camelCase property names; for example {"primary": "#FF0000"} replaces primary and
 * copies every other colour as it was.
 */
private fun ColorScheme.withOverrides(overrides: Map<String, String>): ColorScheme {
  if (overrides.isEmpty()) return this
  return copy(
    primary = overrides.colorOverride("primary") ?: primary,
    onPrimary = overrides.colorOverride("onPrimary") ?: onPrimary,
    primaryContainer = overrides.colorOverride("primaryContainer") ?: primaryContainer,
    onPrimaryContainer = overrides.colorOverride("onPrimaryContainer") ?: onPrimaryContainer,
    inversePrimary = overrides.colorOverride("inversePrimary") ?: inversePrimary,
    secondary = overrides.colorOverride("secondary") ?: secondary,
    onSecondary = overrides.colorOverride("onSecondary") ?: onSecondary,
    secondaryContainer = overrides.colorOverride("secondaryContainer") ?: secondaryContainer,
    onSecondaryContainer = overrides.colorOverride("onSecondaryContainer") ?: onSecondaryContainer,
    tertiary = overrides.colorOverride("tertiary") ?: tertiary,
    onTertiary = overrides.colorOverride("onTertiary") ?: onTertiary,
    tertiaryContainer = overrides.colorOverride("tertiaryContainer") ?: tertiaryContainer,
    onTertiaryContainer = overrides.colorOverride("onTertiaryContainer") ?: onTertiaryContainer,
    background = overrides.colorOverride("background") ?: background,
    onBackground = overrides.colorOverride("onBackground") ?: onBackground,
    surface = overrides.colorOverride("surface") ?: surface,
    onSurface = overrides.colorOverride("onSurface") ?: onSurface,
    surfaceVariant = overrides.colorOverride("surfaceVariant") ?: surfaceVariant,
    onSurfaceVariant = overrides.colorOverride("onSurfaceVariant") ?: onSurfaceVariant,
    surfaceTint = overrides.colorOverride("surfaceTint") ?: surfaceTint,
    inverseSurface = overrides.colorOverride("inverseSurface") ?: inverseSurface,
    inverseOnSurface = overrides.colorOverride("inverseOnSurface") ?: inverseOnSurface,
    error = overrides.colorOverride("error") ?: error,
    onError = overrides.colorOverride("onError") ?: onError,
    errorContainer = overrides.colorOverride("errorContainer") ?: errorContainer,
    onErrorContainer = overrides.colorOverride("onErrorContainer") ?: onErrorContainer,
    outline = overrides.colorOverride("outline") ?: outline,
    outlineVariant = overrides.colorOverride("outlineVariant") ?: outlineVariant,
    scrim = overrides.colorOverride("scrim") ?: scrim,
  )
}

/**
 * Only the fifteen display, headline, title, body and label styles listed below can be changed;
 * each is looked up by its property name.
 */
private fun Typography.withOverrides(
  overrides: Map<String, Material3TypographyOverride>,
): Typography {
  if (overrides.isEmpty()) return this
  return copy(
    displayLarge = displayLarge.withOverride(overrides, "displayLarge"),
    displayMedium = displayMedium.withOverride(overrides, "displayMedium"),
    displaySmall = displaySmall.withOverride(overrides, "displaySmall"),
    headlineLarge = headlineLarge.withOverride(overrides, "headlineLarge"),
    headlineMedium = headlineMedium.withOverride(overrides, "headlineMedium"),
    headlineSmall = headlineSmall.withOverride(overrides, "headlineSmall"),
    titleLarge = titleLarge.withOverride(overrides, "titleLarge"),
    titleMedium = titleMedium.withOverride(overrides, "titleMedium"),
    titleSmall = titleSmall.withOverride(overrides, "titleSmall"),
    bodyLarge = bodyLarge.withOverride(overrides, "bodyLarge"),
    bodyMedium = bodyMedium.withOverride(overrides, "bodyMedium"),
    bodySmall = bodySmall.withOverride(overrides, "bodySmall"),
    labelLarge = labelLarge.withOverride(overrides, "labelLarge"),
    labelMedium = labelMedium.withOverride(overrides, "labelMedium"),
    labelSmall = labelSmall.withOverride(overrides, "labelSmall"),
  )
}

/**
 * Each value is a radius in dp applied to all four corners; for example {"medium": 12f} makes
 * medium RoundedCornerShape(12.dp), replacing the theme's medium shape whatever form it had.
 */
private fun Shapes.withOverrides(overrides: Map<String, Float>): Shapes {
  if (overrides.isEmpty()) return this
  return copy(
    extraSmall = overrides.roundedOverride("extraSmall") ?: extraSmall,
    small = overrides.roundedOverride("small") ?: small,
    medium = overrides.roundedOverride("medium") ?: medium,
    large = overrides.roundedOverride("large") ?: large,
    extraLarge = overrides.roundedOverride("extraLarge") ?: extraLarge,
  )
}

private fun Map<String, String>.colorOverride(name: String): Color? =
  this[name]?.let(::parseComposeColor)

/**
 * Every field of the override is optional and an unset one keeps the style's value; for example
 * fontSizeSp=20 with italic=false gives 20.sp and FontStyle.Normal while weight, letter spacing
 * and line height stay. A fontWeight outside 1..1000 also keeps the existing weight instead of
 * failing in FontWeight's constructor.
 */
private fun TextStyle.withOverride(
  overrides: Map<String, Material3TypographyOverride>,
  name: String,
): TextStyle {
  val override = overrides[name] ?: return this
  return copy(
    fontSize = override.fontSizeSp?.sp ?: fontSize,
    fontWeight = material3FontWeightOverride(override.fontWeight) ?: fontWeight,
    fontStyle = override.italic?.let { italic -> if (italic) FontStyle.Italic else FontStyle.Normal }
      ?: fontStyle,
    letterSpacing = override.letterSpacingSp?.sp ?: letterSpacing,
    lineHeight = override.lineHeightSp?.sp ?: lineHeight,
  )
}

/** Accepts only weights in the valid 1..1000 range. */
fun material3FontWeightOverride(weight: Int?): FontWeight? =
  weight?.takeIf { it in 1..1000 }?.let(::FontWeight)

private fun Map<String, Float>.roundedOverride(name: String): RoundedCornerShape? =
  this[name]?.dp?.let(::RoundedCornerShape)

/**
 * runCatching turns a throw from resolve into null, so a malformed colour string keeps the theme's
 * colour rather than failing the render.
 */
private fun parseComposeColor(value: String): Color? =
  runCatching { ComposeColorSpec.resolve(value) }.getOrNull()
