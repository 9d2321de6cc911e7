/*
 * Converts Material 3 theme state into ThemePayload values, either from live ColorScheme,
 * Typography and Shapes objects or from loosely typed inspection sources, handing both to
 * MaterialThemeTokenCapture and then calling payload(). For previews,
 * MaterialThemeInspectionSnapshot first reads the inspection slot tables, and only when that
 * yields null is a payload stored in the context's inspection values used. Helpers also format a
 * Color as ARGB hex and flatten a TextStyle into a TypographyToken.
 */
package ee.alnera.composeai.daemon

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isSpecified
import ee.alnera.composeai.data.render.PreviewContext
import ee.alnera.composeai.data.theme.ThemePayload
import ee.alnera.composeai.data.theme.TypographyToken

/**
 * Key for a ThemePayload stored in the preview context's inspection values, read by
 * themePayloadFromPreviewContext.
 */
const val MATERIAL3_THEME_PAYLOAD_CONTEXT_KEY: String = "compose.material3.themePayload"

/** Captures a runtime MaterialTheme snapshot. */
fun themePayloadFromMaterialTheme(
  colorScheme: ColorScheme,
  typography: Typography,
  shapes: Shapes,
): ThemePayload =
  MaterialThemeTokenCapture.fromMaterialTheme(
      colorScheme = colorScheme,
      typography = typography,
      shapes = shapes,
    )
    .payload()

/**
 * Returns null when the capture from these sources returns null, since the ?. call then skips
 * payload().
 */
fun themePayloadFromThemeObjects(
  colorSource: Any,
  typographySource: Any?,
  shapesSource: Any?,
  fallbackTypography: Typography?,
  fallbackShapes: Shapes?,
): ThemePayload? =
  MaterialThemeTokenCapture.fromInspectionSources(
      colorSource = colorSource,
      typographySource = typographySource,
      shapesSource = shapesSource,
      fallbackTypography = fallbackTypography,
      fallbackShapes = fallbackShapes,
    )
    ?.payload()

/**
 * Extracts theme tokens from a preview's inspection slot tables, falling back to a payload the
 * renderer recorded under [MATERIAL3_THEME_PAYLOAD_CONTEXT_KEY].
 */
fun themePayloadFromPreviewContext(
  context: PreviewContext,
  fallbackTypography: Typography?,
  fallbackShapes: Shapes?,
): ThemePayload? {
  val inspected =
    MaterialThemeInspectionSnapshot.payload(
      slotTables = context.inspection.slotTables,
      fallbackTypography = fallbackTypography,
      fallbackShapes = fallbackShapes,
    )
  // A slot-table result wins over any recorded payload, even when both exist.
  if (inspected != null) return inspected
  // The as? cast yields null when the key is absent or holds something other than a ThemePayload,
  // rather than throwing.
  return context.inspection.values[MATERIAL3_THEME_PAYLOAD_CONTEXT_KEY] as? ThemePayload
}

/**
 * Same lookup with no typography or shape fallbacks.
 */
fun themePayloadFromPreviewContext(context: PreviewContext): ThemePayload? =
  themePayloadFromPreviewContext(context = context, fallbackTypography = null, fallbackShapes = null)

/**
 * Eight uppercase hex digits, alpha first; opaque red (toArgb 0xFFFF0000) gives "#FFFF0000".
 */
fun Color.hexArgb(): String = "#%08X".format(toArgb())

/**
 * Unspecified units give null for both value and unit, so for example a 16.sp fontSize yields 16.0
 * with its unit name, while an unspecified lineHeight leaves both fields null.
 */
fun TextStyle.token(): TypographyToken =
  TypographyToken(
    fontFamily = fontFamily?.toString(),
    fontSize = fontSize.takeIf(TextUnit::isSpecified)?.value,
    fontSizeUnit = fontSize.takeIf(TextUnit::isSpecified)?.type?.toString(),
    fontWeight = fontWeight?.toString(),
    fontStyle = fontStyle?.toString(),
    lineHeight = lineHeight.takeIf(TextUnit::isSpecified)?.value,
    lineHeightUnit = lineHeight.takeIf(TextUnit::isSpecified)?.type?.toString(),
    letterSpacing = letterSpacing.takeIf(TextUnit::isSpecified)?.value,
    letterSpacingUnit = letterSpacing.takeIf(TextUnit::isSpecified)?.type?.toString(),
  )
