package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Widget-size override.
 *
 * Every size field is independently optional. `cells` is required.
 */
@Serializable
data class LauncherWidgetOverride(
  val cells: LauncherWidgetSize,
  val cellSizeDp: Int? = null,
  val cellSpacingDp: Int? = null,
  val minCells: LauncherWidgetSize? = null,
  val maxCells: LauncherWidgetSize? = null,
  val resizeOrder: LauncherResizeOrder? = null,
  val launcherMode: Boolean? = null
)
