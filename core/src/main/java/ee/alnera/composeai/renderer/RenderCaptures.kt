/*
 * Serializable settings for each kind of capture, read by the renderers: DialogWindowCapture
 * branches on ScrollCapture.mode, FocusGifCapture chains FocusCapture steps, and AppTourRenderer
 * performs each TourStepCapture before it captures.
 */
package ee.alnera.composeai.renderer

import ee.alnera.composeai.discovery.DEFAULT_SETTLE_MAX_MS
import kotlinx.serialization.Serializable

/** The capture kinds of [RenderPreviewCapture], mirroring the discovery payload's. */
@Serializable
enum class ScrollMode { TOP, END, LONG, GIF }

@Serializable
enum class ScrollAxis { VERTICAL, HORIZONTAL }

/**
 * TOP and END only drive the scroll, then fall through to the still crop; LONG and GIF write their
 * own output unless nothing scrolls.
 */
@Serializable
data class ScrollCapture(
  val mode: ScrollMode,
  val axis: ScrollAxis = ScrollAxis.VERTICAL,
  val maxScrollPx: Int = 0,
  val reduceMotion: Boolean = true,
  val frameIntervalMs: Int = 0,
)

@Serializable
data class FocusCapture(val tabIndex: Int? = null, val pressed: Boolean = false, val overlay: Boolean = false)

@Serializable
data class HoverCapture(val targetIndex: Int = 0)

@Serializable
data class DragCapture(val targetIndex: Int = 0)

@Serializable
data class AmbientCapture(val durationMs: Int = 0)

@Serializable
enum class GlimmerEnvironmentCapture { Light, Dark, Busy, VeniceCanalCats }

/** Settle loop: capture [afterMs] after the first frame, or once settled within [maxMs]. */
@Serializable
data class SettleCapture(val afterMs: Long = 0, val maxMs: Long = DEFAULT_SETTLE_MAX_MS.toLong())

@Serializable
data class PermissionsCapture(val grants: Map<String, String> = emptyMap())

@Serializable
data class LauncherWidgetCapture(
  val resizeOrder: LauncherWidgetCaptureResizeOrder = LauncherWidgetCaptureResizeOrder.Diagonal,
)

/**
 * A point in window pixels; AppTourRenderer sends a DOWN and then an UP touch event there, both
 * with the same timestamp.
 */
@Serializable
data class TourClickSpec(val x: Float, val y: Float)

/**
 * Applied as click, then intent, then back, then one looper idle; index and label appear only in
 * the error raised when a started intent resolves to no activity.
 */
@Serializable
data class TourStepCapture(
  val index: Int,
  val label: String,
  val click: TourClickSpec? = null,
  val intent: TourIntentSpec? = null,
  val back: Boolean = false,
)
