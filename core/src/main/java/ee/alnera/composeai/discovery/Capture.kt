package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * A single capture of a preview. `advanceTimeMillis` is the static-instant offset, the
 * nullable fields select the kind of capture, `renderOutput` names the output and `cost`
 * weighs the capture. All fields are optional.
 */
@Serializable
data class Capture(
    val advanceTimeMillis: Long? = null,
    val scroll: ScrollCapture? = null,
    val animation: AnimationCapture? = null,
    val interaction: InteractionCapture? = null,
    val focus: FocusCapture? = null,
    val hover: HoverCapture? = null,
    val drag: DragCapture? = null,
    val focusGif: FocusGifCapture? = null,
    val ambient: AmbientCapture? = null,
    val settle: SettleCapture? = null,
    val glimmerEnvironment: GlimmerEnvironmentCapture? = null,
    val gestureHint: GestureHintCapture? = null,
    val permissions: PermissionsCapture? = null,
    val launcherWidget: LauncherWidgetCapture? = null,
    val tourStep: TourStepCapture? = null,
    val renderOutput: String = "",
    val optional: Boolean = false,
    val cost: Float = STATIC_COST,
)
