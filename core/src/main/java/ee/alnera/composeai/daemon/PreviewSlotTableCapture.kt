/*
 * Keeps the most recently captured slot-table data for a preview and hands it out as a list with
 * zero or one element.
 */
package ee.alnera.composeai.daemon

import androidx.compose.runtime.tooling.CompositionData

/**
 * Holds the slot-table [CompositionData] captured for a preview
 * composition and exposes it through [snapshot].
 */
internal class PreviewSlotTableCapture {

  /** The most recently captured slot-table data, or `null` if
   *  nothing has been captured. */
  var compositionData: CompositionData? = null

  /** Returns the captured slot-table data as a list; empty when
   *  [compositionData] is `null`. */
  fun snapshot(): List<CompositionData> {
    // The field is read once, into a new list, so a later capture does not change a list that was
    // already returned.
    return listOfNotNull(compositionData)
  }
}
