package ee.alnera.composeai.renderer

import kotlinx.serialization.Serializable

/**
 * Preview capture parameters decoded by the renderer.
 *
 * Every capture field defaults to null. A null field means the caller did not request that
 * capability. [renderOutput] defaults to an empty string and [cost] to 1.0.
 */
@Serializable
data class RenderPreviewCapture(
  /**
   * Milliseconds to advance the main clock before sampling. `null` disables the advance,
   * which gives a single-frame capture.
   */
  val advanceTimeMillis: Long? = null,

  /** Scroll capture. `null` disables scroll capture. */
  val scroll: ScrollCapture? = null,

  /** Animation capture for a single animation. */
  val animation: AnimationCapture? = null,

  /** Focus and IME capture. */
  val focus: FocusCapture? = null,

  /** Hover capture over one or more regions. */
  val hover: HoverCapture? = null,

  /** Drag capture of a handle along a path. */
  val drag: DragCapture? = null,

  /** Focus / hover / drag GIF capture. */
  val focusGif: FocusGifCapture? = null,

  /** Interaction capture plan used by focus / hover / drag. */
  val interaction: InteractionCapture? = null,

  /** Ambient animation cycle capture. */
  val ambient: AmbientCapture? = null,

  /** Glimmer shimmer environment capture. */
  val glimmerEnvironment: GlimmerEnvironmentCapture? = null,

  /** Settle loop around the main capture. See [SettleCapture]. */
  val settle: SettleCapture? = null,

  /** Gesture hint capture. See [GestureHintCapture]. */
  val gestureHint: GestureHintCapture? = null,

  /** Permissions capture. See [PermissionsCapture]. */
  val permissions: PermissionsCapture? = null,

  val launcherWidget: LauncherWidgetCapture? = null,
  val tourStep: TourStepCapture? = null,

  /** Directory name where this capture's output is written. */
  val renderOutput: String = "",

  /** Estimated cost of the capture relative to a single static still = 1.0. */
  val cost: Float = 1.0f,
)
