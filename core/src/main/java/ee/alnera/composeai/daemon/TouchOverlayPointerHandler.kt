/*
 * Mirrors pointer input into the touch overlay's shared state by reading the touch slop once and
 * then handing every constructor-supplied map, list and state holder to trackTouchPointers inside
 * an event-await scope. The handler keeps no state of its own, so all updates land in the snapshot
 * objects its creator passed in.
 */
package ee.alnera.composeai.daemon

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pointer-input handler that mirrors touches into the overlay state.
 *
 * Reads the touch slop from the view configuration and runs the pointer event
 * loop over the shared pointer, pulse, press, trail, pinch and fling state.
 */
internal class TouchOverlayPointerHandler(
    private val activePointers: SnapshotStateMap<Long, Offset>,
    private val pulses: SnapshotStateList<TouchOverlayExtension.Pulse>,
    private val presses: SnapshotStateMap<Long, TouchOverlayExtension.PressState>,
    private val consumedEver: SnapshotStateMap<Long, Boolean>,
    private val trail: SnapshotStateList<TouchOverlayExtension.TrailSample>,
    private val extension: TouchOverlayExtension,
    private val pinchBaselineSpan: MutableFloatState,
    private val pinchBaselineCentroid: MutableState<Offset>,
    private val pinchBaselineAngle: MutableFloatState,
    private val flings: SnapshotStateList<TouchOverlayExtension.Fling>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // The slop is read from the PointerInputScope before entering the await scope, so it is
        // fetched once each time this handler is invoked rather than once for every event.
        val slop = viewConfiguration.touchSlop
        awaitPointerEventScope {
            // Arguments are positional and pinchBaselineSpan and pinchBaselineAngle are both
            // MutableFloatState, so swapping them would still compile; keep this order matching
            // the trackTouchPointers parameter list.
            trackTouchPointers(
                extension,
                activePointers,
                pulses,
                presses,
                consumedEver,
                slop,
                trail,
                pinchBaselineSpan,
                pinchBaselineCentroid,
                pinchBaselineAngle,
                flings,
            )
        }
    }
}
