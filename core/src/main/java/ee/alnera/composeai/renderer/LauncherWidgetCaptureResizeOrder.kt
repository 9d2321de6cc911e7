/*
 * Declares three serializable enum constants, with no fields or behavior of their own.
 */
package ee.alnera.composeai.renderer

import kotlinx.serialization.Serializable

@Serializable
public enum class LauncherWidgetCaptureResizeOrder {
  Diagonal,
  WidthFirst,
  HeightFirst,
}
