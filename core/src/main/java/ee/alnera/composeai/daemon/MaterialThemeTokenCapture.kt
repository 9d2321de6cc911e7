/*
 * The tokens of a Material theme as the theme data product reports them: each colour as #AARRGGBB,
 * each text style as a TypographyToken, each shape as its string form, keyed by property name.
 * The theme objects are read through their public getters, so any object with Material-shaped
 * colour, text-style and shape properties can serve as a source.
 */
package ee.alnera.composeai.daemon

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import ee.alnera.composeai.data.theme.ResolvedThemeTokens
import ee.alnera.composeai.data.theme.ThemePayload
import ee.alnera.composeai.data.theme.TypographyToken
import java.lang.reflect.Method

class MaterialThemeTokenCapture private constructor(private val tokens: ResolvedThemeTokens) {
  fun payload(): ThemePayload = ThemePayload(resolvedTokens = tokens)

  companion object {
    fun fromMaterialTheme(colorScheme: ColorScheme, typography: Typography, shapes: Shapes): MaterialThemeTokenCapture =
      MaterialThemeTokenCapture(ResolvedThemeTokens(colorTokens(colorScheme), typographyTokens(typography), shapeTokens(shapes)))

    /**
     * Null when [colorSource] has no colour properties. A typography or shapes source with no
     * tokens gives way to the fallback.
     */
    fun fromInspectionSources(
      colorSource: Any,
      typographySource: Any?,
      shapesSource: Any?,
      fallbackTypography: Typography?,
      fallbackShapes: Shapes?,
    ): MaterialThemeTokenCapture? {
      val colors = colorTokens(colorSource).ifEmpty { return null }
      val typography = typographySource?.let(::typographyTokens).orEmpty().ifEmpty { fallbackTypography?.let(::typographyTokens).orEmpty() }
      val shapes = shapesSource?.let(::shapeTokens).orEmpty().ifEmpty { fallbackShapes?.let(::shapeTokens).orEmpty() }
      return MaterialThemeTokenCapture(ResolvedThemeTokens(colors, typography, shapes))
    }

    /** Colour getters return the packed value of Color, under a name mangled for the inline class. */
    private fun colorTokens(source: Any): Map<String, String> =
      properties(source) { it.returnType == java.lang.Long.TYPE && it.name.endsWith(COLOR_GETTER_SUFFIX) }
        .mapValues { (_, value) -> Color((value as Long).toULong()).hexArgb() }

    private fun typographyTokens(source: Any): Map<String, TypographyToken> =
      properties(source) { it.returnType == TextStyle::class.java }.mapValues { (_, value) -> (value as TextStyle).token() }

    private fun shapeTokens(source: Any): Map<String, String> =
      properties(source) { Shape::class.java.isAssignableFrom(it.returnType) }.mapValues { (_, value) -> value.toString() }

    /** The public, non-internal getters of [source] that [accept] takes, by property name, in name order. */
    private fun properties(source: Any, accept: (Method) -> Boolean): Map<String, Any> =
      source.javaClass.methods
        .filter { it.parameterCount == 0 && it.name.startsWith("get") && '$' !in it.name && accept(it) }
        .associate { getter -> getter.name.removePrefix("get").substringBefore('-').replaceFirstChar(Char::lowercaseChar) to getter.invoke(source) }
        .toSortedMap()

    private const val COLOR_GETTER_SUFFIX = "-0d7_KjU"
  }
}
