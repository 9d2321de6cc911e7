package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * An app-widget slot, described by its launcher cell size and the grid geometry (`cellSizeDp` /
 * `cellSpacingDp`) together with its dp dimensions (`widthDp` / `heightDp`).
 *
 * @property resizeOrder The launcher's resize order; null when none is given.
 * @property supportedCells Candidate cell sizes for this widget; null when none are given.
 * @property resizeAxes Which axes the launcher's resize handles can act on this widget. Defaults
 *   to both.
 * @property launcherMode Whether the widget is in launcher mode. Defaults to false.
 */
@Serializable
data class LauncherWidgetPayload(
  val cells: LauncherWidgetSize,
  val cellSizeDp: Int,
  val cellSpacingDp: Int,
  val widthDp: Int,
  val heightDp: Int,
  val resizeOrder: LauncherResizeOrder? = null,
  val supportedCells: List<LauncherWidgetSize>? = null,
  val resizeAxes: LauncherResizeAxes = LauncherResizeAxes.BOTH,
  val launcherMode: Boolean = false,
)
