/*
 * Advances the touch overlay once per frame by stamping nowMs from the frame clock, ageing out
 * pulses, trail samples and flings, then checking for a single-pointer long press. The presses and
 * activePointers it reads are filled by trackTouchPointers, and this loop only sets longPressFired
 * and appends pulses.
 */
package ee.alnera.composeai.daemon

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.geometry.Offset
import kotlinx.coroutines.CoroutineScope

/**
 * Frame-driven lifecycle: prune pulses after 400 ms, trail samples after
 * 300 ms and flings after 500 ms, and emit a long-press pulse for a
 * single held pointer that's been down >= 500 ms without disqualifying
 * movement. Runs once per frame via [withFrameNanos].
 */
internal suspend fun CoroutineScope.runTouchOverlayFrames(
  pulses: SnapshotStateList<TouchOverlayExtension.Pulse>,
  trail: SnapshotStateList<TouchOverlayExtension.TrailSample>,
  flings: SnapshotStateList<TouchOverlayExtension.Fling>,
  activePointers: SnapshotStateMap<Long, Offset>,
  presses: SnapshotStateMap<Long, TouchOverlayExtension.PressState>,
  nowMs: MutableLongState,
) {
  // Runs until the calling coroutine is cancelled, and each iteration suspends for one frame.
  while (true) {
    withFrameNanos { frameNs ->
      onTouchOverlayFrame(pulses, trail, flings, activePointers, presses, nowMs, frameNs)
    }
  }
}

private fun onTouchOverlayFrame(
  pulses: SnapshotStateList<TouchOverlayExtension.Pulse>,
  trail: SnapshotStateList<TouchOverlayExtension.TrailSample>,
  flings: SnapshotStateList<TouchOverlayExtension.Fling>,
  activePointers: SnapshotStateMap<Long, Offset>,
  presses: SnapshotStateMap<Long, TouchOverlayExtension.PressState>,
  nowMs: MutableLongState,
  frameNs: Long,
) {
  // Truncating division, e.g. 1_234_567_890 ns gives 1234 ms, and it is set first so every check
  // below uses the same time.
  nowMs.longValue = frameNs / 1_000_000L
  // Comparisons use >=, so a pulse emitted at 1000 is gone at 1400.
  pulses.removeAll { nowMs.longValue - it.emittedAtMs >= 400L }
  trail.removeAll { nowMs.longValue - it.emittedAtMs >= 300L }
  flings.removeAll { nowMs.longValue - it.emittedAtMs >= 500L }
  // Long-press detection
  if (activePointers.size == 1) {
    val id = activePointers.keys.first()
    val ps = presses[id]
    // longPressFired limits this to one pulse per press, e.g. a press down at 2000 fires once at
    // 2500.
    if (ps != null && !ps.disqualified && !ps.longPressFired &&
      nowMs.longValue - ps.downAtMs >= 500L
    ) {
      pulses.add(
        TouchOverlayExtension.Pulse(
          ps.downAt,
          nowMs.longValue,
          TouchOverlayExtension.PulseKind.LONG_PRESS,
        ),
      )
      ps.longPressFired = true
    }
  }
}
