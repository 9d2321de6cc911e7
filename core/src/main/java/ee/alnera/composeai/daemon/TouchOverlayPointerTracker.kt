package ee.alnera.composeai.daemon

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import kotlin.math.atan2

/**
 * Tracks pointer events on the Initial pass and checks consumption on the
 * Final pass. Appends DOWN / UP / UNHANDLED pulses, maintains [presses]
 * for long-press + drift detection, feeds the trail buffer, computes pinch
 * baselines when a second pointer joins, and emits fling velocities on UP.
 */
internal suspend fun AwaitPointerEventScope.trackTouchPointers(
  owner: TouchOverlayExtension,
  activePointers: SnapshotStateMap<Long, Offset>,
  pulses: SnapshotStateList<TouchOverlayExtension.Pulse>,
  presses: SnapshotStateMap<Long, TouchOverlayExtension.PressState>,
  consumedEver: SnapshotStateMap<Long, Boolean>,
  slop: Float,
  trail: SnapshotStateList<TouchOverlayExtension.TrailSample>,
  pinchBaselineSpan: MutableFloatState,
  pinchBaselineCentroid: MutableState<Offset>,
  pinchBaselineAngle: MutableFloatState,
  flings: SnapshotStateList<TouchOverlayExtension.Fling>,
) {
  while (true) {
    // ---- Initial pass: record downs, moves and releases. ----
    val ev = awaitPointerEvent(PointerEventPass.Initial)
    // Pointers released this event, paired with their emit ms so we
    // can correctly time the UP/UNHANDLED fade.
    val releasedThisEvent = mutableMapOf<Long, Pair<Offset, Long>>()
    for (change in ev.changes) {
      // Converts the pointer id to a plain Long that serves as the key for all the per-pointer
      // maps.
      val id = change.id.value
      // The change's own timestamp, not `System.currentTimeMillis()`.
      val eventMs = change.uptimeMillis
      if (change.pressed) {
        // A pressed pointer that is not yet tracked is a new touch; once tracked, its presses are
        // moves.
        if (id !in activePointers.keys) {
          // First-frame DOWN.
          pulses += TouchOverlayExtension.Pulse(
            change.position,
            eventMs,
            TouchOverlayExtension.PulseKind.DOWN,
          )
          presses[id] = TouchOverlayExtension.PressState(change.position, eventMs)
          consumedEver[id] = false
        } else {
          // Subsequent move — disqualify if past slop.
          val ps = presses[id]
          if (ps != null && !ps.disqualified) {
            val delta = change.position - ps.downAt
            // Once drift passes slop the pointer stays disqualified until it lifts, even if it
            // returns inside slop.
            if (delta.getDistance() > slop) ps.disqualified = true
          }
        }
        activePointers[id] = change.position
        // Trail sample — appended on every move while the finger is
        // down. Kept regardless of which gesture the user is feeding.
        trail += TouchOverlayExtension.TrailSample(id, change.position, eventMs)
        // Pinch baseline: when a second pointer joins, snapshot the
        // initial dist/centroid/angle.
        if (activePointers.size >= 2) {
          // Disqualify long-press — once we're in 2-pointer land, it
          // can't be a clean single-finger long-press.
          presses.values.forEach { it.disqualified = true }
          // A zero span means no baseline is set yet, so the baseline is captured once per
          // two-pointer gesture. Two pointers at the same spot also leave zero, so the capture
          // repeats on the next event.
          if (pinchBaselineSpan.floatValue == 0f) {
            // With three or more pointers the baseline uses whichever two come first in the map's
            // iteration order.
            val pts = activePointers.values.toList()
            pinchBaselineSpan.floatValue = (pts[0] - pts[1]).getDistance()
            pinchBaselineCentroid.value =
              Offset((pts[0].x + pts[1].x) / 2f, (pts[0].y + pts[1].y) / 2f)
            pinchBaselineAngle.floatValue = atan2(pts[1].y - pts[0].y, pts[1].x - pts[0].x)
          }
        }
      } else if (id in activePointers.keys) {
        // UP edge.
        releasedThisEvent[id] = change.position to eventMs
        // The release position is added to the trail before the fling velocity is computed, so the
        // lift point counts toward the velocity.
        trail += TouchOverlayExtension.TrailSample(id, change.position, eventMs)
        // Fling velocity from this pointer's trail samples.
        owner.flingVelocity(trail, id)?.let { vPxPerSec ->
          flings += TouchOverlayExtension.Fling(change.position, vPxPerSec, eventMs)
        }
        activePointers.remove(id)
        presses.remove(id)
        // Reset pinch baseline whenever a pointer lifts.
        pinchBaselineSpan.floatValue = 0f
        pinchBaselineCentroid.value = Offset.Zero
        pinchBaselineAngle.floatValue = 0f
      }
    }

    // ---- Final pass: see if any of our released pointers were
    // consumed by a gesture handler in the composition. ----
    val finalEv = awaitPointerEvent(PointerEventPass.Final)
    // Consumption is read on the Final pass, after the composition's handlers have seen the event.
    for (change in finalEv.changes) {
      // Mark a pointer as "consumed" if its change is consumed at
      // Final-pass time.
      if (change.isConsumed) {
        consumedEver[change.id.value] = true
      }
    }

    // Emit UP / UNHANDLED for any pointers that just lifted.
    for ((id, posAndMs) in releasedThisEvent) {
      // A pointer counts as handled if any Final pass during its press saw it consumed, not only
      // the release event.
      val kind =
        if (consumedEver[id] == true) TouchOverlayExtension.PulseKind.UP
        else TouchOverlayExtension.PulseKind.UNHANDLED
      pulses += TouchOverlayExtension.Pulse(posAndMs.first, posAndMs.second, kind)
      // The flag is cleared so a later press that reuses this id starts unconsumed.
      consumedEver.remove(id)
    }
  }
}
