/*
 * Finds the Material theme a preview used in its composition's slot tables: MaterialTheme keeps
 * the colour scheme and shapes it was given in its group's slots. Typography travels only in a
 * composition local, so it usually comes from the caller's fallback.
 */
package ee.alnera.composeai.daemon

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.tooling.CompositionData
import ee.alnera.composeai.data.theme.ThemePayload

object MaterialThemeInspectionSnapshot {
  /**
   * The tokens of the innermost theme found (the last in composition order), or null when the
   * slot tables hold no colour scheme. Objects in [slotTables] that are not CompositionData are
   * skipped.
   */
  fun payload(slotTables: Set<Any>, fallbackTypography: Typography?, fallbackShapes: Shapes?): ThemePayload? {
    var colorScheme: ColorScheme? = null
    var typography: Typography? = null
    var shapes: Shapes? = null
    fun visit(data: CompositionData) {
      for (group in data.compositionGroups) {
        for (value in group.data) {
          when (value) {
            is ColorScheme -> colorScheme = value
            is Typography -> typography = value
            is Shapes -> shapes = value
          }
        }
        visit(group)
      }
    }
    slotTables.filterIsInstance<CompositionData>().forEach(::visit)
    return MaterialThemeTokenCapture.fromInspectionSources(
        colorSource = colorScheme ?: return null,
        typographySource = typography,
        shapesSource = shapes,
        fallbackTypography = fallbackTypography,
        fallbackShapes = fallbackShapes,
      )
      ?.payload()
  }
}
