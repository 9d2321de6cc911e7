@file:OptIn(ExperimentalComposeRuntimeApi::class)

package ee.alnera.composeai.daemon

import androidx.compose.runtime.ExperimentalComposeRuntimeApi
import androidx.compose.runtime.RecomposeScope
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.tooling.CompositionObserver
import androidx.compose.runtime.tooling.CompositionObserverHandle
import androidx.compose.runtime.tooling.CompositionRegistrationObserver
import androidx.compose.runtime.tooling.ObservableComposition
import androidx.compose.runtime.tooling.observe
import androidx.compose.ui.ImageComposeScene

import ee.alnera.composeai.daemon.protocol.DataFetchResult
import ee.alnera.composeai.daemon.protocol.DataProductAttachment
import ee.alnera.composeai.daemon.protocol.DataProductCapability
import ee.alnera.composeai.daemon.protocol.DataProductTransport
import ee.alnera.composeai.data.recomposition.InvalidationReason
import ee.alnera.composeai.data.recomposition.RecompositionNode
import ee.alnera.composeai.data.recomposition.RecompositionPayload

import java.util.concurrent.ConcurrentHashMap

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/**
 * Daemon-side data-product registry that services `compose/recomposition` subscriptions. Its
 * mode contract is explicit:
 * - `mode="delta"` means live capture over an active interactive composition.
 * - `mode="snapshot"`/absent mode means capture-at-render: a fetch asks the host for a fresh
 *   render in the `recomposition` render mode.
 *
 * ## Behaviour summary
 * - **`delta`:** serves push-collected counters from the installed
 *   [androidx.compose.runtime.tooling.CompositionObserver]. Returns `notAvailable` when no live
 *   session exists for the preview, and `fetchFailed` when composition observation is
 *   unavailable on the active Compose runtime.
 *
 * - **`snapshot`** and **absent `mode`:** returns `requiresRerender` with
 *   [MODE_RECOMPOSITION_RENDER].
 *
 * - **Unknown `mode`:** returns `fetchFailed`.
 *
 * ## Mode tracking
 * `mode` is remembered per-subscription via [onSubscribe]; a `delta` subscribe without a live
 * session is downgraded to `snapshot`. [onSessionLifecycle] tracks live interactive scenes and
 * switches an existing subscription to `delta` once a live scene shows up.
 * [onRenderSceneLifecycle] installs or removes the backing observer as the preview renders.
 *
 * ## Test affordance
 * [markGloballyUnavailableForTesting] forces subsequent delta calls to return `fetchFailed`.
 */
open class RecompositionDataProductRegistry : DataProductRegistry {

    /**
     * `previewId` → live interactive scene.
     *
     * Populated and cleared by [onSessionLifecycle]. Consulted by per-fetch operations to find
     * the right [androidx.compose.runtime.tooling.observe] target.
     */
    private val liveScenes: ConcurrentHashMap<String, ImageComposeScene> = ConcurrentHashMap()

    /** Per-subscription state keyed by `previewId`. */
    private val subscriptions: ConcurrentHashMap<String, SubscriptionState> = ConcurrentHashMap()

    /**
     * Set once an observer install fails on the active Compose runtime. All subsequent delta
     * calls return `fetchFailed`.
     */
    @Volatile
    private var globallyUnavailable: Boolean = false

    /**
     * Testing affordance: force subsequent delta [fetch] calls to return `fetchFailed`,
     * simulating an incompatible Compose runtime without reflecting into Compose internals.
     */
    internal fun markGloballyUnavailableForTesting() {
        globallyUnavailable = true
    }

    /**
     * The list contains a single capability, for KIND. It is flagged per-preview and streaming,
     * which matches the per-previewId subscriptions and the push attachments.
     */
    override val capabilities: List<DataProductCapability> =
        listOf(
            DataProductCapability(
                kind = KIND,
                schemaVersion = SCHEMA_VERSION,
                defaultTransport = DataProductTransport.INLINE,
                streaming = true,
                resetSemantics = true,
                perPreview = true,
            )
        )

    override fun fetch(
        previewId: String,
        kind: String,
        params: JsonElement?,
        inline: Boolean,
    ): DataProductRegistry.Outcome {
        if (kind != KIND) return DataProductRegistry.Outcome.Unknown
        val parsedParams = parseParams(params)
        // `mode` defaults to `snapshot` when absent.
        val mode = parsedParams?.mode ?: MODE_SNAPSHOT
        return when (mode) {
            // `snapshot`: ask the host for a fresh render in the recomposition render mode.
            MODE_SNAPSHOT -> DataProductRegistry.Outcome.RequiresRerender(MODE_RECOMPOSITION_RENDER)
            // `delta`: serve push-collected counters from the current session observer state.
            // `notAvailable` when no live session; `fetchFailed` when observation is unsupported.
            MODE_DELTA -> {
                // A missing live scene is checked first, so a preview with no session reports
                // notAvailable even when instrumentation has been marked unavailable.
                if (liveScenes[previewId] == null) {
                    return DataProductRegistry.Outcome.NotAvailable
                }
                val state = subscriptions[previewId]
                if (globallyUnavailable || state?.instrumentationUnavailable == true) {
                    return DataProductRegistry.Outcome.FetchFailed(
                        "compose/recomposition: instrumentation unavailable for this Compose runtime"
                    )
                }
                // When delta is fetched with no subscription, the reply has no counters, a null
                // inputSeq, and the frameStreamId taken from this request's params.
                val payload =
                    if (state == null) {
                        RecompositionPayload(
                            mode = MODE_DELTA,
                            frameStreamId = parsedParams?.frameStreamId,
                            inputSeq = null,
                            nodes = emptyList(),
                        )
                    } else {
                        // This snapshot does not reset the counters. Repeated fetches return
                        // running totals until attachmentsFor takes a round.
                        RecompositionPayload(
                            mode = MODE_DELTA,
                            frameStreamId = state.frameStreamId,
                            inputSeq = state.inputSeq,
                            nodes = snapshot(state),
                        )
                    }
                DataProductRegistry.Outcome.Ok(
                    DataFetchResult(
                        kind = KIND,
                        schemaVersion = SCHEMA_VERSION,
                        payload = json.encodeToJsonElement(RecompositionPayload.serializer(), payload),
                    )
                )
            }
            else ->
                DataProductRegistry.Outcome.FetchFailed("compose/recomposition: unknown mode '$mode' (expected 'delta' or 'snapshot')")
        }
    }

    override fun attachmentsFor(previewId: String, kinds: Set<String>): List<DataProductAttachment> {
        if (KIND !in kinds) return emptyList()
        val state = subscriptions[previewId] ?: return emptyList()
        // While instrumentation is unavailable, no attachment is produced at all, rather than an
        // empty one.
        if (globallyUnavailable || state.instrumentationUnavailable) return emptyList()

        // The counters are drained even in snapshot mode, so each attachment reports only the
        // rounds since the previous one.
        val nodes = snapshotAndReset(state)
        // Delta mode: increment the per-subscription inputSeq so the client can stitch deltas
        // in their own frame stream.
        val payload =
            if (state.mode == MODE_DELTA) {
                // inputSeq advances before it is written, so the first delta attachment carries 1;
                // a fresh SubscriptionState starts at 0. Fetch reports the last value sent without
                // advancing it.
                state.inputSeq = state.inputSeq + 1L
                RecompositionPayload(
                    mode = state.mode,
                    frameStreamId = state.frameStreamId,
                    inputSeq = state.inputSeq,
                    nodes = nodes,
                )
            } else {
                // Snapshot mode: push attachments carry no frameStreamId or inputSeq.
                RecompositionPayload(
                    mode = state.mode,
                    nodes = nodes,
                )
            }
        val attachment =
            DataProductAttachment(
                kind = KIND,
                schemaVersion = SCHEMA_VERSION,
                payload = json.encodeToJsonElement(RecompositionPayload.serializer(), payload),
            )
        return listOf(attachment)
    }

    override fun onSubscribe(previewId: String, kind: String, params: JsonElement?) {
        if (kind != KIND) return
        val parsedParams = parseParams(params)
        // A missing frameStreamId is stored as an empty string, so SubscriptionState.frameStreamId
        // is never null.
        val frameStreamId = parsedParams?.frameStreamId ?: ""
        val mode = parsedParams?.mode ?: MODE_SNAPSHOT
        // `delta` without a live interactive session falls back to `snapshot`.
        val effectiveMode =
            if (mode == MODE_DELTA && liveScenes[previewId] == null) {
                System.err.println(
                    "compose-ai-daemon: RecompositionDataProductRegistry: subscribe mode='$mode' for " +
                        "previewId='$previewId' but no live interactive session; treating as 'snapshot'"
                )
                MODE_SNAPSHOT
            } else {
                mode
            }
        // Drop any prior subscription — the new wire call is authoritative for the
        // (frameStreamId, mode) pair. Tear the prior observer down before re-subscribing
        // so we don't leak the old handle.
        val prior = subscriptions.remove(previewId)
        // The prior handle is disposed before the new state is stored. Otherwise the old observer
        // would keep counting into a SubscriptionState that nothing reads any more.
        if (prior != null) disposeObserver(prior)

        val state = SubscriptionState(frameStreamId, effectiveMode)
        subscriptions[previewId] = state

        // `delta` mode: eagerly install the observer when a live session is already present.
        // The lifecycle hooks cover the inverse ordering (subscribe-before-render).
        if (effectiveMode == MODE_DELTA && !globallyUnavailable) {
            // When no live scene exists yet, nothing is installed here. onSessionLifecycle or
            // onRenderSceneLifecycle installs the observer once a scene arrives.
            liveScenes[previewId]?.let { scene -> installObserverSafely(state, scene) }
        } else if (globallyUnavailable) {
            // Mark the subscription so `fetch` / `attachmentsFor` produce fetchFailed
            // without re-running the install probe. Same shape as the failure path
            // inside `installObserverSafely`.
            state.instrumentationUnavailable = true
        }
        // `snapshot`/absent mode: no observer install at subscribe time; the next render will
        // trigger one.
    }

    override fun onUnsubscribe(previewId: String, kind: String) {
        if (kind != KIND) return
        val state = subscriptions.remove(previewId) ?: return
        disposeObserver(state)
    }

    /**
     * Interactive-session lifecycle hook. A non-null [scene] is stored as the live scene for
     * [previewId]; `null` removes it and disposes the subscription's observer.
     *
     * If a subscription exists with no observer installed, one is installed against the live
     * scene. A subscription that is not in `delta` mode is replaced by a fresh `delta`
     * subscription with the same `frameStreamId` first.
     */
    fun onSessionLifecycle(previewId: String, scene: ImageComposeScene?) {
        if (scene == null) {
            liveScenes.remove(previewId)
            // Only the observer is disposed; the subscription itself stays. A later session or
            // render can install a fresh observer against the new scene.
            subscriptions[previewId]?.let { disposeObserver(it) }
            return
        }
        liveScenes[previewId] = scene
        val state = subscriptions[previewId] ?: return
        // This guard makes the hook idempotent: a repeated non-null scene leaves the existing
        // handle alone and never installs a second observer.
        if (state.observerHandle != null || state.instrumentationUnavailable) return
        if (globallyUnavailable) {
            state.instrumentationUnavailable = true
            return
        }
        if (state.mode != MODE_DELTA) {
            // A subscription is never switched to delta in place, because mode is immutable. The
            // replacement keeps frameStreamId but starts with inputSeq 0 and empty counters. It is
            // stored before the install so the observer lambdas write into the map entry that
            // fetch and attachmentsFor read.
            val replaced = SubscriptionState(state.frameStreamId, MODE_DELTA)
            subscriptions[previewId] = replaced
            installObserverSafely(replaced, scene)
        } else {
            installObserverSafely(state, scene)
        }
    }

    /**
     * Render-scene lifecycle hook. A `null` [scene] disposes the subscription's observer;
     * otherwise, if a subscription exists for this previewId and no observer is currently
     * installed, one is installed against the scene.
     */
    fun onRenderSceneLifecycle(previewId: String, scene: ImageComposeScene?) {
        if (scene == null) {
            subscriptions[previewId]?.let { disposeObserver(it) }
            return
        }
        val state = subscriptions[previewId] ?: return
        if (state.observerHandle != null || state.instrumentationUnavailable) return
        if (globallyUnavailable) {
            state.instrumentationUnavailable = true
            return
        }
        installObserverSafely(state, scene)
    }

    private fun installObserverSafely(state: SubscriptionState, scene: ImageComposeScene) {
        val handle =
            try {
                // One shared lambda trio: counters carry per-node recomposition
                // counts; invalidations carry the state-read invalidations of those
                // scopes. At dump time a node's reason is derived by comparing the two —
                // see `reasonFor`.
                installObserver(
                    scene = scene,
                    onScopeRecomposed = { scope ->
                        val key = System.identityHashCode(scope)
                        state.counters.merge(key, 1) { a, b -> a + b }
                    },
                    onScopeInvalidatedByState = { scope ->
                        val key = System.identityHashCode(scope)
                        state.invalidations.merge(key, 1) { a, b -> a + b }
                    },
                    // onScopeDisposed keeps `counters` from leaking entries for
                    // scopes that have left composition.
                    onScopeDisposed = { scope ->
                        val key = System.identityHashCode(scope)
                        state.counters.remove(key)
                        state.invalidations.remove(key)
                    },
                )
            } catch (t: Throwable) {
                // Fail-fast on incompatible runtime: without composition observation no
                // counters can be collected.
                System.err.println(
                    "compose-ai-daemon: RecompositionDataProductRegistry: observer install failed" +
                        " for previewId='?' frameStreamId='${state.frameStreamId}' " +
                        "(${t.javaClass.simpleName}: ${t.message}); marking instrumentation unavailable"
                )
                state.instrumentationUnavailable = true
                // One failed install disables delta capture for every preview, not only this one.
                // Later subscribe and lifecycle hooks then mark their state unavailable without
                // retrying the install.
                globallyUnavailable = true
                null
            }
        // On failure this stores null. The instrumentationUnavailable flag, not a null handle, is
        // what stops the lifecycle hooks from trying again.
        state.observerHandle = handle
    }

    /**
     * Install a composition observer against [scene]'s active
     * [androidx.compose.runtime.Recomposer] attachment.
     */
    protected open fun installObserver(
        scene: ImageComposeScene,
        onScopeRecomposed: (RecomposeScope) -> Unit,
        onScopeInvalidatedByState: (RecomposeScope) -> Unit,
        onScopeDisposed: (RecomposeScope) -> Unit,
    ): CompositionObserverHandle {
        val recomposer = reflectRecomposer(scene)
        // Register a registration-listener on the Recomposer that attaches the shared
        // per-composition observer to each incoming composition and keeps its handle.
        val perCompositionHandles = java.util.ArrayList<CompositionObserverHandle>()
        val perCompositionObserver =
            object : CompositionObserver {
                override fun onBeginComposition(composition: ObservableComposition) {
                    /* not used for counters */
                }

                override fun onScopeEnter(scope: RecomposeScope) {
                    /* not used */
                }

                override fun onReadInScope(
                    scope: RecomposeScope,
                    value: Any,
                ) {
                    /* not used for counters — onScopeInvalidated carries the signal */
                }

                override fun onScopeExit(scope: RecomposeScope) {
                    // Each scope exit is counted as one recomposition of that scope.
                    onScopeRecomposed(scope)
                }

                override fun onEndComposition(composition: ObservableComposition) {
                    /* not used */
                }

                override fun onScopeInvalidated(
                    scope: RecomposeScope,
                    value: Any?,
                ) {
                    // Only invalidations that carry a value count as state-read
                    // invalidations; `value == null` is ignored.
                    if (value != null) onScopeInvalidatedByState(scope)
                }

                override fun onScopeDisposed(scope: RecomposeScope) {
                    onScopeDisposed(scope)
                }
            }
        val registrationObserver =
            object : CompositionRegistrationObserver {
                override fun onCompositionRegistered(
                    composition: ObservableComposition
                ) {
                    // Every registered composition gets the same observer, so all of them feed one
                    // subscription's counters.
                    val handle = composition.setObserver(perCompositionObserver)
                    synchronized(perCompositionHandles) { perCompositionHandles.add(handle) }
                }

                override fun onCompositionUnregistered(
                    composition: ObservableComposition
                ) {
                    /* no-op; the per-composition handle is disposed when the
                     * outer handle is disposed */
                }
            }
        val recomposerHandle =
            recomposer.observe(registrationObserver)
        return object : CompositionObserverHandle {
            override fun dispose() {
                // Each dispose is wrapped in runCatching so one failing handle doesn't stop the
                // rest from being disposed.
                runCatching { recomposerHandle.dispose() }
                // The handle list is copied under the lock, so dispose calls run outside it and a
                // concurrent registration can't disturb the loop.
                val handlesCopy = synchronized(perCompositionHandles) { perCompositionHandles.toList() }
                for (h in handlesCopy) {
                    runCatching { h.dispose() }
                }
            }
        }
    }

    /** Disposes the subscription's observer, if any, so a later scene can install a fresh one. */
    private fun disposeObserver(state: SubscriptionState) {
        state.observerHandle?.dispose()
        state.observerHandle = null
    }

    /** Resolve [scene]'s [Recomposer] via [DesktopSceneRecomposer.current]. */
    private fun reflectRecomposer(scene: ImageComposeScene): Recomposer = DesktopSceneRecomposer.current(scene)

    private fun parseParams(params: JsonElement?): SubscribeParamsView? {
        if (params == null) return null
        // Params that are not a JSON object are treated like absent params. A non-primitive or
        // JSON-null field becomes null.
        val paramsObject = params as? JsonObject ?: return null
        val frameStreamId = (paramsObject["frameStreamId"] as? JsonPrimitive)?.contentOrNull
        val mode = (paramsObject["mode"] as? JsonPrimitive)?.contentOrNull
        return SubscribeParamsView(frameStreamId, mode)
    }

    /** Snapshot the per-subscription counters as a list of [RecompositionNode]. */
    private fun snapshot(state: SubscriptionState): List<RecompositionNode> =
        state.counters.entries
            .map { (nodeKey, count) ->
                RecompositionNode(
                    nodeId = Integer.toHexString(nodeKey),
                    count = count,
                    reason = reasonFor(count, state.invalidations[nodeKey] ?: 0),
                )
            }
            .sortedBy { it.nodeId }

    /**
     * Snapshot the per-subscription counters and reset them, returning the pre-reset values.
     * Pairs `(nodeId, count, reason)` with `reason` derived by comparing the per-round
     * recomposition count to the per-round state-read invalidation count tracked alongside it.
     *
     * Each attachment therefore delivers the recompositions that fired since the previous
     * attachment, so consecutive attachments don't re-report the historical total. The
     * `invalidations` map is reset in lockstep so per-round reason derivation doesn't
     * double-count rounds that landed before the prior attachment.
     *
     * Entries are taken out one by one via `remove(key)` rather than a bare `clear()`, so an
     * increment that lands after its key was removed is recorded against a fresh entry for the
     * next round instead of being dropped.
     *
     * Reason derivation: no state-read invalidations → [InvalidationReason.PARAMETER_CHANGE];
     * at least as many invalidations as recompositions → [InvalidationReason.STATE_READ];
     * otherwise [InvalidationReason.BOTH].
     */
    private fun snapshotAndReset(state: SubscriptionState): List<RecompositionNode> {
        // A count without a matching invalidations entry is treated as zero invalidations and
        // therefore attributed to PARAMETER_CHANGE.
        val out = java.util.ArrayList<RecompositionNode>()
        for (key in state.counters.keys.toList()) {
            // Entries are removed one key at a time so an increment that lands after its key was
            // taken starts a fresh entry for the next round. A bare clear() would drop it. The
            // `continue` covers a key that onScopeDisposed removed between the keys copy and this
            // remove.
            val count = state.counters.remove(key) ?: continue
            // Invalidations for this key are taken in the same step as its count, so both numbers
            // describe the same round. For example, count 3 with 3 invalidations gives STATE_READ;
            // count 3 with 1 gives BOTH; count 3 with none gives PARAMETER_CHANGE.
            val invalidations = state.invalidations.remove(key) ?: 0
            out +=
                RecompositionNode(
                    nodeId = Integer.toHexString(key),
                    count = count,
                    reason = reasonFor(count, invalidations),
                )
        }
        // Any leftover invalidations entries without a matching counter are discarded so the
        // next round starts clean.
        state.invalidations.clear()
        // Sorting by the hex id string gives a stable order, though it is lexical rather than
        // numeric: "a" sorts after "1f".
        return out.sortedBy { it.nodeId }
    }

    private fun reasonFor(count: Int, invalidations: Int): InvalidationReason =
        when {
            // A non-positive count can't be attributed, so it is reported as UNKNOWN rather than
            // given a reason.
            count <= 0 -> InvalidationReason.UNKNOWN
            invalidations <= 0 -> InvalidationReason.PARAMETER_CHANGE
            // The `>=` also covers more invalidations than recompositions (for example 5 against
            // 2). Several invalidations of one scope can collapse into a single recomposition, so
            // that case still reads as STATE_READ.
            invalidations >= count -> InvalidationReason.STATE_READ
            else -> InvalidationReason.BOTH
        }

    /**
     * Per-subscription observer state.
     *
     * [counters] carries the per-node recomposition counts. [invalidations] carries the
     * state-read invalidations reported for those nodes — the difference between the two is
     * reported as parameter-change recompositions.
     *
     * Both maps are [ConcurrentHashMap]s updated by single-element merge / remove operations.
     */
    internal class SubscriptionState(
        val frameStreamId: String,
        val mode: String,
        @Volatile var inputSeq: Long = 0L,
        @Volatile var observerHandle: CompositionObserverHandle? = null,
        @Volatile var instrumentationUnavailable: Boolean = false,
        val counters: ConcurrentHashMap<Int, Int> = ConcurrentHashMap(),
        // Per-round counts where the runtime reported a state-read invalidation.
        // Reset alongside `counters` in `snapshotAndReset`.
        val invalidations: ConcurrentHashMap<Int, Int> = ConcurrentHashMap(),
    )

    private data class SubscribeParamsView(
        val frameStreamId: String?,
        val mode: String?,
    )

    companion object {
        const val KIND: String = "compose/recomposition"
        const val SCHEMA_VERSION: Int = 2

        /** Mode wire key for `delta`. */
        const val MODE_DELTA: String = "delta"

        /** Mode wire key for `snapshot`. */
        const val MODE_SNAPSHOT: String = "snapshot"

        /** Host-triggered render capture mode for `snapshot`/absent mode. */
        const val MODE_RECOMPOSITION_RENDER: String = "recomposition"

        private val json: Json =
            Json {
                // encodeDefaults keeps defaulted payload fields, such as a null inputSeq, present
                // in the JSON that clients receive.
                encodeDefaults = true
                prettyPrint = false
            }
    }
}
