/*
 * Mirrors touches over the preview: pointer input on the Initial pass (so the content's own
 * handlers still see every event) feeds snapshot state, a frame loop ages it out, and a canvas drawn
 * over the content shows held pointers, their trails, fading pulses (down, handled up, unhandled up,
 * long press) and fling arrows.
 */
package ee.alnera.composeai.daemon

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import ee.alnera.composeai.data.render.extensions.DataExtensionConstraints
import ee.alnera.composeai.data.render.extensions.DataExtensionId
import ee.alnera.composeai.data.render.extensions.DataExtensionPhase
import ee.alnera.composeai.data.render.extensions.compose.AroundComposableExtension

class TouchOverlayExtension :
  AroundComposableExtension(id = ID, constraints = DataExtensionConstraints(phase = DataExtensionPhase.OuterEnvironment)) {
  enum class PulseKind { DOWN, UP, UNHANDLED, LONG_PRESS }

  /** A ring that fades out from [position] over 400 ms after [emittedAtMs]. */
  class Pulse(val position: Offset, val emittedAtMs: Long, val kind: PulseKind)

  /** Where and when a held pointer went down; movement past slop disqualifies a long press. */
  class PressState(val downAt: Offset, val downAtMs: Long) {
    var disqualified = false
    var longPressFired = false
  }

  class TrailSample(val pointerId: Long, val position: Offset, val emittedAtMs: Long)

  /** A release at [position] moving at [velocity] px/s. */
  class Fling(val position: Offset, val velocity: Offset, val emittedAtMs: Long)

  /** The velocity of [pointerId] over its last 100 ms of [trail], or null when it is too slow to be a fling. */
  fun flingVelocity(trail: List<TrailSample>, pointerId: Long): Offset? {
    val samples = trail.filter { it.pointerId == pointerId }.sortedWith(TrailSampleComparator())
    val last = samples.lastOrNull() ?: return null
    val first = samples.first { last.emittedAtMs - it.emittedAtMs <= 100L }
    val dtMs = last.emittedAtMs - first.emittedAtMs
    if (dtMs <= 0L) return null
    val velocity = (last.position - first.position) * (1000f / dtMs)
    return velocity.takeIf { it.getDistance() >= MIN_FLING_VELOCITY_PX_PER_SEC }
  }

  @Composable
  override fun AroundComposable(content: @Composable () -> Unit) {
    val activePointers = remember { mutableStateMapOf<Long, Offset>() }
    val pulses = remember { mutableStateListOf<Pulse>() }
    val presses = remember { mutableStateMapOf<Long, PressState>() }
    val consumedEver = remember { mutableStateMapOf<Long, Boolean>() }
    val trail = remember { mutableStateListOf<TrailSample>() }
    val flings = remember { mutableStateListOf<Fling>() }
    val pinchBaselineSpan = remember { mutableFloatStateOf(0f) }
    val pinchBaselineCentroid = remember { mutableStateOf(Offset.Zero) }
    val pinchBaselineAngle = remember { mutableFloatStateOf(0f) }
    val nowMs = remember { mutableLongStateOf(0L) }
    LaunchedEffect(Unit) { runTouchOverlayFrames(pulses, trail, flings, activePointers, presses, nowMs) }
    val handler = remember {
      TouchOverlayPointerHandler(
        activePointers, pulses, presses, consumedEver, trail, this,
        pinchBaselineSpan, pinchBaselineCentroid, pinchBaselineAngle, flings,
      )
    }
    Box(Modifier.pointerInput(Unit, handler)) {
      content()
      Canvas(Modifier.matchParentSize()) {
        val now = nowMs.longValue
        val radius = 18.dp.toPx()
        fun fade(emittedAtMs: Long, lifeMs: Long) = (1f - (now - emittedAtMs).toFloat() / lifeMs).coerceIn(0f, 1f)
        trail.groupBy { it.pointerId }.values.forEach { samples ->
          samples.sortedWith(TrailSampleComparator()).zipWithNext { a, b ->
            drawLine(TRAIL.copy(alpha = 0.6f * fade(b.emittedAtMs, 300L)), a.position, b.position, 4.dp.toPx())
          }
        }
        activePointers.values.forEach { drawCircle(TRAIL.copy(alpha = 0.5f), radius, it) }
        pulses.forEach { pulse ->
          val alpha = fade(pulse.emittedAtMs, 400L)
          val color = when (pulse.kind) {
            PulseKind.DOWN -> TRAIL
            PulseKind.UP -> Color(0xFF34A853)
            PulseKind.UNHANDLED -> Color(0xFFEA4335)
            PulseKind.LONG_PRESS -> Color(0xFFFBBC04)
          }
          drawCircle(color.copy(alpha = alpha), radius * (2f - alpha), pulse.position, style = Stroke(3.dp.toPx()))
        }
        flings.forEach { fling ->
          drawLine(Color(0xFF4285F4).copy(alpha = fade(fling.emittedAtMs, 500L)), fling.position, fling.position + fling.velocity * 0.1f, 4.dp.toPx())
        }
      }
    }
  }

  companion object {
    val ID = DataExtensionId("compose/touchOverlay")
    private const val MIN_FLING_VELOCITY_PX_PER_SEC = 100f
    private val TRAIL = Color(0xFF9E9E9E)
  }
}
