/*
 * Forwards Compose tooling callbacks for one preview stream into SandboxRecompositionBridge, keyed
 * by previewId, streamId and the scope's identity hash code. Only three events reach the bridge:
 * scope exit, invalidation with a non-null value, and disposal. Begin, enter, read and end
 * callbacks do nothing, so the bridge gets exactly one recompose mark per finished scope pass.
 */
@file:OptIn(ExperimentalComposeRuntimeApi::class)

package ee.alnera.composeai.daemon

import androidx.compose.runtime.ExperimentalComposeRuntimeApi
import androidx.compose.runtime.RecomposeScope
import androidx.compose.runtime.tooling.CompositionObserver
import androidx.compose.runtime.tooling.ObservableComposition

import ee.alnera.composeai.daemon.bridge.SandboxRecompositionBridge

/**
 * Per-composition observer attached to every registered composition by [RegistrationObserver].
 * Routes scope lifecycle events into [SandboxRecompositionBridge].
 */
internal class PerCompositionObserver(
    private val previewId: String,
    private val streamId: String,
) : CompositionObserver {

  override fun onBeginComposition(composition: ObservableComposition) {
    // No-op: scope marks are per-RecomposeScope.
  }

  override fun onScopeEnter(scope: RecomposeScope) {
    // Recompose-enter; pairs with onScopeExit.
  }

  override fun onReadInScope(scope: RecomposeScope, value: Any) {
    // No-op.
  }

  override fun onScopeExit(scope: RecomposeScope) {
    // The identity hash code is used instead of equals or hashCode, so the same scope object
    // yields the same int across its exit, invalidation and disposal marks.
    SandboxRecompositionBridge.markRecomposed(previewId, streamId, System.identityHashCode(scope))
  }

  override fun onEndComposition(composition: ObservableComposition) {
    // No-op.
  }

  override fun onScopeInvalidated(scope: RecomposeScope, value: Any?) {
    // Only count invalidations that carry a non-null `value`.
    if (value != null) {
      SandboxRecompositionBridge.markInvalidated(previewId, streamId, System.identityHashCode(scope))
    }
  }

  override fun onScopeDisposed(scope: RecomposeScope) {
    SandboxRecompositionBridge.markDisposed(previewId, streamId, System.identityHashCode(scope))
  }
}
