package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Widget-cell hint for previews: the cell grid size together with its cell metrics and dp
 * dimensions.
 */
@Serializable
data class LauncherWidgetPayload(
  val cells: LauncherWidgetSize,
  val cellSizeDp: Int,
  val cellSpacingDp: Int,
  val widthDp: Int,
  val heightDp: Int,
  /** Resize order for the host launcher, if any. */
  val resizeOrder: LauncherResizeOrder? = null,
  /** Optional cell sizes the widget may be resized to beyond [cells]. */
  val supportedCells: List<LauncherWidgetSize>? = null,
  /** Axes along which the widget may be resized. */
  val resizeAxes: LauncherResizeAxes = LauncherResizeAxes.BOTH,
)
