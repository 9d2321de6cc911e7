package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Resolved widget metadata for a single launcher preview.
 *
 * Only [cells] is required; the optional fields default to `null`.
 */
@Serializable
data class LauncherWidgetOverride(
    val cells: LauncherWidgetSize,
    val cellSizeDp: Int? = null,
    val cellSpacingDp: Int? = null,
    val minCells: LauncherWidgetSize? = null,
    val maxCells: LauncherWidgetSize? = null,
    val resizeOrder: LauncherResizeOrder? = null,
)
