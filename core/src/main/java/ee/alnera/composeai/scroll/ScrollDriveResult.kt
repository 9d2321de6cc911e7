package ee.alnera.composeai.scroll

/** Outcome of driving a scroll. */
public sealed interface ScrollDriveResult {
  /** The scroll completed; [scrolledPx] is the distance scrolled. */
  public data class Completed(public val scrolledPx: Float) : ScrollDriveResult

  /** No scrollable container exists in this render. */
  public data object NoScrollable : ScrollDriveResult

  /** The scroll stopped at its cap; [scrolledPx] is the distance scrolled. */
  public data class CapReached(public val scrolledPx: Float) : ScrollDriveResult

  /** The iteration limit was hit before the scroll finished; [scrolledPx] is the distance scrolled. */
  public data class IterationCapReached(public val scrolledPx: Float) : ScrollDriveResult
}
