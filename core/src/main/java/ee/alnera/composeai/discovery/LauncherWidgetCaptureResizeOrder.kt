/*
 * Three serializable resize orders, encoded by constant name, so renaming one breaks stored data.
 */
package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

@Serializable
enum class LauncherWidgetCaptureResizeOrder {
  Diagonal,
  WidthFirst,
  HeightFirst,
}
