package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** Launcher-widget capture; [resizeOrder] is the order the widget's sizes are stepped through. */
@Serializable
data class LauncherWidgetCapture(
  val resizeOrder: LauncherWidgetCaptureResizeOrder = LauncherWidgetCaptureResizeOrder.Diagonal,
)
