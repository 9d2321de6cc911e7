/*
 * Stand-in: the tile (protolayout), notification and Glance app-widget renderers of held
 * interactive sessions. Those libraries are not on this build's class path, so each composable
 * fails with an error that names what is missing; Compose previews do not come here.
 */
package ee.alnera.composeai.renderer

import androidx.compose.runtime.Composable

private fun unavailable(kind: String, library: String): Nothing =
  throw UnsupportedOperationException("$kind previews need $library, which this build does not have")

@Composable
fun TileIrReplayComposable(bytes: ByteArray, resourcesBytes: ByteArray, label: String): Unit =
  unavailable("Tile IR replay ($label)", "androidx.wear.protolayout")

@Composable
fun TilePreviewComposable(
  className: String,
  functionName: String,
  widthDp: Int,
  heightDp: Int,
  device: String?,
  classLoader: ClassLoader,
): Unit = unavailable("Tile", "androidx.wear.tiles")

@Composable
fun NotificationPreviewComposable(className: String, functionName: String, classLoader: ClassLoader, widthDp: Int): Unit =
  unavailable("Notification", "the notification renderer")

@Composable
fun GlanceAppWidgetPreviewComposable(
  className: String,
  functionName: String,
  widthDp: Int,
  heightDp: Int,
  classLoader: ClassLoader? = null,
): Unit = unavailable("Glance app-widget", "androidx.glance")
