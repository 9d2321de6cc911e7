/*
 * Defines every request the daemon can hand to the worker for an interactive preview stream as a
 * sealed set of data classes, so a receiver can exhaustively `when`-match on the command type.
 * Each command carries its inputs plus mutable reply slots that the sender allocates before
 * sending: a `CountDownLatch` to wait on, and `AtomicReference` or `AtomicBoolean` holders for
 * results, errors and matched or applied flags. The worker must write those holders before calling
 * `countDown`, because the latch's happens-before guarantee is what makes the written values
 * visible to a thread returning from `await`. `Render` carries no latch, and `Close` has a latch
 * but no error holder, so callers must not expect a failure value from either. Because the latches
 * and atomic holders are constructor properties, data-class `equals` and `hashCode` include them
 * by identity, so two otherwise identical commands compare unequal unless they share the same
 * reply objects.
 */
package ee.alnera.composeai.daemon.bridge

import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Messages the daemon sends to the worker to drive an interactive
 * preview session.
 *
 * Reply correlation goes through per-command [CountDownLatch]s with an
 * [AtomicReference] to surface failures.
 */
sealed interface InteractiveCommand {

  /**
   * Declared on the interface so that every command variant, whatever its subtype, names the
   * stream it targets, and a receiver can route or look up per-stream state before inspecting the
   * concrete type. `StopObserveRecomposition` also carries a separate `previewId`, so the stream
   * id alone does not identify which tracking session a stop refers to.
   */
  val streamId: String

  /**
   * Bring up the per-stream host. Replies on [replyLatch].
   */
  data class Start(
    override val streamId: String,
    val previewClassName: String,
    val previewFunctionName: String,
    val widthPx: Int,
    val heightPx: Int,
    val density: Float,
    /** Preview's configured background ARGB packed into a `Long`. */
    val backgroundColor: Long,
    val showBackground: Boolean,
    val clearBackground: Boolean = false,
    val device: String?,
    val outputBaseName: String,
    val replyLatch: CountDownLatch,
    /** `Throwable` reference set on failure. */
    val replyError: AtomicReference<Throwable>,
    /** Configuration scalars. All optional; null = not set. */
    val localeTag: String? = null,
    val fontScale: Float? = null,
    val uiMode: String? = null,
    val orientation: String? = null,
    val inspectionMode: Boolean? = null,
    val wrapperClassName: String? = null,
    val previewParameterProviderClassName: String? = null,
    val previewParameterLimit: Int = Int.MAX_VALUE,
    val previewParameterRow: String? = null,
    val themeProviderFqn: String? = null,
    val touchOverlay: Boolean? = null,
    val focusTabIndex: Int? = null,
    val focusPressed: Boolean = false,
    val kind: String? = null,
    val wrapWidth: Boolean = false,
    val wrapHeight: Boolean = false,
    /** Stable manifest id. */
    val previewId: String? = null,
    /** Named wrapper overrides for this stream. Defaults empty. */
    val namedOverrides: Map<String, String> = emptyMap(),
  ) : InteractiveCommand

  /**
   * Dispatch a synthetic pointer or key event at ([pixelX], [pixelY])
   * in the host's coordinate space.
   */
  data class Dispatch(
    override val streamId: String,
    val kind: String,
    val pixelX: Int,
    val pixelY: Int,
    /** Vertical scroll magnitude for `kind == "scroll"`. */
    val scrollDeltaY: Float? = null,
    val keyCode: String? = null,
    val text: String? = null,
    /** Optional pointer type / target context of the event. */
    val pointerType: String? = null,
    val targetRef: String? = null,
    val targetTestTag: String? = null,
    val targetRole: String? = null,
    val targetText: String? = null,
    val replyMatched: AtomicBoolean? = null,
    val replyUnresolvedReasonJson: AtomicReference<String>? = null,
    val replyLatch: CountDownLatch,
    val replyError: AtomicReference<Throwable>,
  ) : InteractiveCommand

  /**
   * Trigger the next render. Doesn't reply via latch; the result
   * write is the reply.
   */
  data class Render(
    override val streamId: String,
    val requestId: Long,
    val advanceTimeMs: Long? = null,
  ) : InteractiveCommand

  /**
   * Stop the live stream's host and release the per-stream resources.
   * Replies on [replyLatch].
   */
  data class Close(
    override val streamId: String,
    val replyLatch: CountDownLatch,
  ) : InteractiveCommand

  /**
   * Perform the semantics action [actionKind] on the node matching
   * [nodeContentDescription]; [replyMatched] reports whether a node matched.
   */
  data class DispatchSemanticsAction(
    override val streamId: String,
    val actionKind: String,
    val nodeContentDescription: String,
    val replyLatch: CountDownLatch,
    val replyError: AtomicReference<Throwable>,
    val replyMatched: AtomicBoolean,
  ) : InteractiveCommand

  /**
   * Perform the UI Automator action [actionKind] on the node matched by
   * [selectorJson]; [replyMatched] reports whether a node matched.
   */
  data class DispatchUiAutomator(
    override val streamId: String,
    val actionKind: String,
    val selectorJson: String,
    val useUnmergedTree: Boolean,
    val inputText: String?,
    val replyLatch: CountDownLatch,
    val replyError: AtomicReference<Throwable>,
    val replyMatched: AtomicBoolean,
  ) : InteractiveCommand

  /**
   * Selector preflight. No dispatch, only selector resolution against
   * merged or unmerged semantics. [replyReasonJson] carries the
   * unresolved-reason JSON when unresolved.
   */
  data class FindUiAutomatorEvidence(
    override val streamId: String,
    val actionKind: String,
    val selectorJson: String,
    val useUnmergedTree: Boolean,
    val inputText: String?,
    val replyLatch: CountDownLatch,
    val replyError: AtomicReference<Throwable>,
    val replyReasonJson: AtomicReference<String>,
  ) : InteractiveCommand

  /** Capture the current semantics tree for the active session. */
  data class CaptureProbeSemantics(
    override val streamId: String,
    val replyLatch: CountDownLatch,
    val replyError: AtomicReference<Throwable>,
    /** JSON array of per-node envelopes. */
    val replyNodesJson: AtomicReference<String>,
  ) : InteractiveCommand

  /**
   * Capture accessibility findings. [replyFindingsJson] holds the
   * resulting JSON array string; failures surface via [replyError].
   */
  data class CaptureA11yFindings(
    override val streamId: String,
    val replyLatch: CountDownLatch,
    val replyError: AtomicReference<Throwable>,
    val replyFindingsJson: AtomicReference<String>,
  ) : InteractiveCommand

  /** Apply a runtime lifecycle event to the host. */
  data class DispatchLifecycle(
    override val streamId: String,
    val lifecycleEvent: String,
    val replyLatch: CountDownLatch,
    val replyError: AtomicReference<Throwable>,
    val replyApplied: AtomicBoolean,
  ) : InteractiveCommand

  /**
   * Re-render the active preview; [replyApplied] reports whether the
   * reload was applied.
   */
  data class DispatchPreviewReload(
    override val streamId: String,
    val replyLatch: CountDownLatch,
    val replyError: AtomicReference<Throwable>,
    val replyApplied: AtomicBoolean,
  ) : InteractiveCommand

  /** Recreate the host while keeping its saved state. */
  data class DispatchStateRecreate(
    override val streamId: String,
    val replyLatch: CountDownLatch,
    val replyError: AtomicReference<Throwable>,
    val replyApplied: AtomicBoolean,
  ) : InteractiveCommand

  /** Save the current state under [checkpointId]. Reply via [replyApplied]. */
  data class DispatchStateSave(
    override val streamId: String,
    val checkpointId: String,
    val replyLatch: CountDownLatch,
    val replyError: AtomicReference<Throwable>,
    val replyApplied: AtomicBoolean,
  ) : InteractiveCommand

  /**
   * Restore the state stored under [checkpointId]. Reply via
   * [replyApplied].
   */
  data class DispatchStateRestore(
    override val streamId: String,
    val checkpointId: String,
    val replyLatch: CountDownLatch,
    val replyError: AtomicReference<Throwable>,
    val replyApplied: AtomicBoolean,
  ) : InteractiveCommand

  /**
   * Dispatch a navigation action. [actionKind] mirrors the wire `action`
   * field; the remaining fields are populated from the typed body.
   */
  data class DispatchNavigation(
    override val streamId: String,
    val actionKind: String,
    val deepLinkUri: String?,
    val backProgress: Float?,
    val backEdge: String?,
    val replyLatch: CountDownLatch,
    val replyError: AtomicReference<Throwable>,
    val replyApplied: AtomicBoolean,
  ) : InteractiveCommand

  /** Start tracking recompositions for [previewId]. */
  data class StartObserveRecomposition(
    override val streamId: String,
    val previewId: String,
    val replyLatch: CountDownLatch,
    val replyError: AtomicReference<Throwable>,
    /** Set to true when tracking is unavailable. */
    val replyUnavailable: AtomicBoolean,
  ) : InteractiveCommand

  /** Stop the active recomposition tracking session. */
  data class StopObserveRecomposition(
    override val streamId: String,
    /** Lets the worker check that a Stop matches the active session. */
    val previewId: String,
    val replyLatch: CountDownLatch,
    val replyError: AtomicReference<Throwable>,
  ) : InteractiveCommand
}
