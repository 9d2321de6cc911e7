/*
 * Records where each placed semantics node sits along the scroll axis, waits for those positions
 * to stop moving, and measures how far content shifted between two records. snapshot walks the
 * tree below the interaction's node. settle advances the test clock until two consecutive
 * snapshots agree. displacement and deltas then compare a before/after pair by node id. Positions
 * are root-relative.
 */
package ee.alnera.composeai.scroll

import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import ee.alnera.composeai.renderer.ScrollAxis
import java.util.Locale
import kotlin.math.abs

/**
 * Content anchors for the scroll capture: a per-frame snapshot of every placed
 * semantics node's position along the scroll axis, keyed by node id, so that
 * snapshots taken before and after an advance can be compared.
 */
public object ContentAnchors {

  /** Read every placed semantics node's position along [axis], keyed by node id. */
  public fun snapshot(
    interaction: SemanticsNodeInteraction,
    axis: ScrollAxis,
  ): Map<Int, Float> {
    val out = HashMap<Int, Float>()
    walk(out, axis, interaction.fetchSemanticsNode())
    return out
  }

  /**
   * Advance frame-by-frame until [snapshot] is stable across two consecutive
   * frames or 60 frames are exhausted. The first frame is compared against the
   * snapshot taken before any advance.
   */
  public fun settle(
    rule: AndroidComposeTestRule<*, *>,
    interaction: SemanticsNodeInteraction,
    axis: ScrollAxis,
    trace: ((String) -> Unit)? = null,
  ): Settled {
    // The baseline is taken before any advance, so a tree already at rest settles after one frame.
    var previous = snapshot(interaction, axis)
    for (frame in 0 until 60) {
      rule.mainClock.advanceTimeByFrame()
      val current = snapshot(interaction, axis)
      trace?.invoke("  settle frame ${frame + 1}: ${describe(current)}")
      // frames counts the advances made, e.g. stability on the third advance returns frames = 3.
      if (stable(previous, current)) return Settled(current, frames = frame + 1, settled = true)
      previous = current
    }
    // previous now holds the 60th frame's snapshot, because it is reassigned after each failed
    // check.
    return Settled(previous, frames = 60, settled = false)
  }

  /** Compact "id@pos …" rendering for the per-frame trace (sorted by id). */
  public fun describe(anchors: Map<Int, Float>): String =
    anchors.entries.sortedBy { it.key }
      .joinToString(separator = " ") { (id, pos) -> "$id@${"%.1f".format(Locale.ROOT, pos)}" }

  /**
   * Per-anchor delta `before - after` for the anchors present in both, as "id:d"
   * tokens (sorted by id) for the trace.
   */
  public fun deltas(
    before: Map<Int, Float>,
    after: Map<Int, Float>,
  ): String =
    before.entries.sortedBy { it.key }
      .mapNotNull { (id, pos) ->
        val now = after[id] ?: return@mapNotNull null
        "$id:${"%.1f".format(pos - now)}"
      }
      .joinToString(" ")

  /** True iff every anchor present in both [previous] and [current] moved by ≤ 0.5 px. */
  private fun stable(
    previous: Map<Int, Float>,
    current: Map<Int, Float>,
  ): Boolean {
    var common = 0
    for ((id, pos) in previous) {
      val other = current[id] ?: continue
      // Ids in only one map are ignored: {1:10.0, 2:20.0} against {2:20.4, 3:5.0} compares id 2
      // alone and is stable.
      common++
      if (abs(pos - other) > 0.5f) return false
    }
    // No common anchors counts as stable only when both snapshots are empty.
    return common > 0 || (previous.isEmpty() && current.isEmpty())
  }

  /**
   * Signed displacement between two snapshots: median of the per-anchor delta
   * `before - after` across anchors present in both. Null if no common anchors.
   */
  public fun displacement(
    before: Map<Int, Float>,
    after: Map<Int, Float>,
  ): Float? {
    val deltas = ArrayList<Float>()
    for ((id, pos) in before) {
      val now = after[id] ?: continue
      deltas += pos - now
    }
    if (deltas.isEmpty()) return null
    // Taking the median rather than the mean keeps a few outlying anchors from pulling the result.
    deltas.sort()
    // With an even count this takes the upper middle: sorted [1, 2, 3, 4] gives index 2, so the
    // result is 3.
    return deltas[deltas.size / 2]
  }

  /**
   * The starting node itself is never recorded, only its descendants.
   */
  private fun walk(
    out: HashMap<Int, Float>,
    axis: ScrollAxis,
    node: SemanticsNode,
  ) {
    for (child in node.children) {
      // Zero-sized nodes are skipped but still descended into, so their sized children are
      // recorded.
      if (child.size.width > 0 && child.size.height > 0) {
        val position = child.positionInRoot
        out[child.id] = if (axis == ScrollAxis.VERTICAL) position.y else position.x
      }
      walk(out, axis, child)
    }
  }

  public data class Settled(
    val anchors: Map<Int, Float>,
    val frames: Int,
    val settled: Boolean,
  )
}
