package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** A widget size in launcher grid cells. */
@Serializable
data class LauncherWidgetSize(val columns: Int, val rows: Int)
