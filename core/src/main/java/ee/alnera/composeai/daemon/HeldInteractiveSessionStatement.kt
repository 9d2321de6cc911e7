/*
 * Runs one long-lived interactive preview session as a JUnit statement: it composes the preview
 * once, then blocks on the slot's command queue and handles commands until `Close` arrives. The
 * composition sits inside two generation keys, so reload, recreate and restore commands rebuild it
 * by bumping a counter on the UI thread. A saveable registry captured through `SideEffect` lets
 * the save and recreate commands snapshot state from the live composition. The main clock never
 * advances on its own, so every command that changes the UI advances the held clocks and then
 * waits for idle. Each command stores its result or error and then opens its reply latch in
 * `finally`, so the waiting caller is always released.
 */
package ee.alnera.composeai.daemon

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.reflect.ComposableMethod
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.unit.Constraints
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.github.takahirom.roborazzi.RoborazziOptions
import com.github.takahirom.roborazzi.captureRoboImage
import ee.alnera.composeai.daemon.bridge.DaemonHostBridge
import ee.alnera.composeai.daemon.bridge.InteractiveCommand
import ee.alnera.composeai.daemon.bridge.SandboxRecompositionBridge
import ee.alnera.composeai.daemon.bridge.SandboxSlot
import ee.alnera.composeai.daemon.protocol.FocusOverride
import ee.alnera.composeai.daemon.protocol.PreviewOverrides
import ee.alnera.composeai.data.render.extensions.compose.ComposeDataExtensionPipeline
import ee.alnera.composeai.data.render.extensions.compose.RecordingExtensionCompositionSink
import ee.alnera.composeai.preview.slots.LocalPreviewBackgroundCleared
import ee.alnera.composeai.renderer.AccessibilityChecker
import ee.alnera.composeai.renderer.AccessibilityFindingsPayload
import ee.alnera.composeai.renderer.GlanceAppWidgetPreviewComposable
import ee.alnera.composeai.renderer.LocaleCompositionLocals
import ee.alnera.composeai.renderer.NotificationPreviewComposable
import ee.alnera.composeai.renderer.PreviewHostTheme
import ee.alnera.composeai.renderer.TileIrReplayComposable
import ee.alnera.composeai.renderer.TilePreviewComposable
import ee.alnera.composeai.renderer.driveFocusPreview
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicReference
import kotlinx.serialization.json.Json
import org.junit.runners.model.Statement

/**
 * Holds all inputs for a single held session; they are fixed when the statement is built. The
 * flags choose which content branch is composed, checked in order: protolayout IR replay,
 * `rcReplayClass` replay, tile, notification, Glance widget, and otherwise `composableMethod` with
 * its `previewArgs`.
 */
class HeldInteractiveSessionStatement(
  private val rule: AndroidComposeTestRule<ActivityScenarioRule<ComponentActivity>, ComponentActivity>,
  private val start: InteractiveCommand.Start,
  private val dataDir: File?,
  private val slot: SandboxSlot,
  private val sandboxRunner: RobolectricHost.SandboxRunner,
  private val outputFile: File,
  private val backgroundArgb: Int,
  private val placeholderMissingResources: Boolean,
  private val classLoader: ClassLoader,
  private val isProtolayoutIr: Boolean,
  private val irReplay: BundleIrReplayStore.Entry?,
  private val rcReplayClass: Class<*>?,
  private val isTile: Boolean,
  private val widthDp: Int,
  private val heightDp: Int,
  private val isNotification: Boolean,
  private val isGlanceAppWidget: Boolean,
  private val composableMethod: ComposableMethod?,
  private val previewArgs: List<Any?>,
  private val roborazziOptions: RoborazziOptions,
) : Statement() {

  /**
   * Blocks the calling thread for the whole session and returns only after `Close`. Setup runs in
   * a fixed order: theme and background, `setContent`, a 32 ms clock advance, the optional focus
   * drive, the trace write, and only then the Start latch, so no command can run before content
   * exists.
   */
  override fun evaluate() {
    // The clock is advanced explicitly by each command below.
    rule.mainClock.autoAdvance = false

    // Window and decor view changes must run on the UI thread, so they go through `runOnUiThread`
    // before any content is set.
    rule.runOnUiThread {
      PreviewHostTheme.applyTo(rule.activity)
      rule.activity.window.decorView.setBackgroundColor(backgroundArgb)
    }

    // Records sections for setContent, the first clock advance and focus; they are written out
    // only when `dataDir` is non-null.
    val setupTrace = PerfettoTraceDataProducer.recorder(start.outputBaseName, "android-live")

    // Bumped on each `DispatchPreviewReload`; keys the whole composition so
    // the preview is rebuilt from scratch.
    val previewReloadGeneration = mutableIntStateOf(0)
    // Bumped on each state recreate / restore; the composition is rebuilt
    // and restores from `recreateSavedState` through a saveable registry.
    val recreateGeneration = mutableIntStateOf(0)
    // Read only when a new registry is created for a new generation, so assigning it has no effect
    // until one of the generation counters is bumped.
    val recreateSavedState = mutableStateOf<Map<String, List<Any?>>>(emptyMap())
    // Stays null until the first composition commits; the save paths then fall back to an empty
    // map.
    val recreateRegistryRef = AtomicReference<SaveableStateRegistry?>(null)
    // Named snapshots from `DispatchStateSave`; saving under an existing id overwrites it, and
    // entries are never removed, so one checkpoint can be restored many times.
    val stateCheckpoints = ConcurrentHashMap<String, Map<String, List<Any?>>>()
    // Dispose handles of active recomposition observers, keyed by
    // `previewId`, so `StopObserveRecomposition` or `Close` can remove them.
    val recompositionHandles = ConcurrentHashMap<String, () -> Unit>()
    // Cursor state for `next` / `previous` accessibility navigation.
    val a11yFocusCursor = AtomicReference<Any?>(null)

    // Measured size of the wrapped content, written by the layout modifier
    // during measure and read by the crop after each capture.
    val heldMeasuredContent = IntArray(2)

    // Called once per session, before any content is composed.
    KeyboardController.resetForNewSession()

    setupTrace.section("compose:setContent") {
      rule.setContent {
        // Bumping this key throws away everything inside it, including the remembered registry.
        // The new registry is built from `recreateSavedState` again: after a recreate that saved
        // map S, a later reload restores from S once more.
        key(Generation(previewReloadGeneration.intValue)) {
          key(Generation(recreateGeneration.intValue)) {
            val saveableRegistryParent = LocalSaveableStateRegistry.current
            // One registry per recreate generation. `canBeSaved` asks the parent registry when
            // there is one and accepts every value otherwise.
            val saveableRegistry = remember(recreateGeneration.intValue) {
              SaveableStateRegistry(
                restoredValues = recreateSavedState.value,
                canBeSaved = { value ->
                  saveableRegistryParent?.canBeSaved(value) ?: true
                },
              )
            }
            // `SideEffect` runs only after the composition is applied, so the ref never points at
            // a registry from a composition that was discarded.
            SideEffect {
              recreateRegistryRef.set(saveableRegistry)
            }
            // Only wrap the context on demand so normal previews keep the
            // plain context.
            val baseContext = LocalContext.current
            // A missing flag keeps `displayedContext` null, and no `LocalContext` override is
            // added below.
            val displayedContext = if (placeholderMissingResources) {
              remember(baseContext) {
                baseContext.wrappedForPlaceholderResources()
              }
            } else null

            // A Start command without `inspectionMode` composes with inspection mode off.
            val inspectionMode = start.inspectionMode ?: false
            val clearBackground = start.clearBackground

            val providedValues =
              buildList<ProvidedValue<*>> {
                if (displayedContext != null) add(LocalContext.provides(displayedContext))
                add(LocalInspectionMode.provides(inspectionMode))
                // A locale value is provided only when `providedValue` returns non-null; otherwise
                // the configuration is left untouched.
                LocaleCompositionLocals.providedValue(LocalConfiguration.current, classLoader)?.let(::add)
                add(LocalPreviewBackgroundCleared.provides(clearBackground))
                // Replaces the parent registry for the preview content, so saveable state inside
                // the preview registers with this session's registry, which the save commands
                // read.
                add(LocalSaveableStateRegistry provides saveableRegistry)
              }
            CompositionLocalProvider(*providedValues.toTypedArray()) {
              Box(modifier = Modifier.fillMaxSize()) {
                // Project the Start command's focus, touch overlay and named
                // overrides into a `PreviewOverrides` bag for the extensions.
                val touchOverlay = start.touchOverlay
                // Without a `focusTabIndex` there is no focus override, and `focusPressed` is
                // ignored.
                val focusOverride = start.focusTabIndex?.let { tab ->
                  FocusOverride(
                    tabIndex = tab,
                    pressed = start.focusPressed,
                  )
                }
                val namedOverrides = HeldNamedOverrides.decode(start.namedOverrides)
                val syntheticOverrides = PreviewOverrides(
                  focus = focusOverride,
                  touchOverlay = touchOverlay,
                  namedOverrides = namedOverrides,
                ).withPseudolocaleFrom(start.localeTag)
                // The engine's override extensions plan what to apply for these overrides; `Apply`
                // then wraps the preview content with that plan.
                val extensionExecution =
                  sandboxRunner.engine.previewOverrideExtensions.plan(syntheticOverrides)
                ComposeDataExtensionPipeline.Apply(
                  extensionExecution,
                  null,
                  null,
                  RecordingExtensionCompositionSink(),
                ) {
                  // With neither wrap flag set, the content simply fills the available space and
                  // `heldMeasuredContent` is never written.
                  val composeContentModifier = if (start.wrapWidth || start.wrapHeight) {
                    Modifier.layout { measurable, constraints ->
                      // Axes that aren't wrapped get exact constraints; wrapped
                      // axes may shrink down to zero.
                      val collapsed = Constraints(
                        minWidth = if (start.wrapWidth) 0 else constraints.maxWidth,
                        maxWidth = constraints.maxWidth,
                        minHeight = if (start.wrapHeight) 0 else constraints.maxHeight,
                        maxHeight = constraints.maxHeight,
                      )
                      val placeable = measurable.measure(collapsed)
                      // Stamp the child's measured size into the out-slot.
                      heldMeasuredContent[0] = placeable.width
                      heldMeasuredContent[1] = placeable.height
                      layout(placeable.width, placeable.height) {
                        placeable.place(0, 0)
                      }
                    }
                  } else {
                    Modifier.fillMaxSize()
                  }
                  // `propagateMinConstraints` passes the box's minimum constraints on to the
                  // preview, so any axis given exact constraints forces the preview to that size.
                  Box(
                    modifier = composeContentModifier,
                    propagateMinConstraints = true,
                  ) {
                    if (isProtolayoutIr) {
                      // Both IR branches read `irReplay` bytes; the protolayout branch takes
                      // priority over the `rcReplayClass` branch.
                      val bytes = irReplay!!.bytes
                      // Missing resource bytes are replaced by an empty array.
                      val resourcesBytes = irReplay.resourcesBytes ?: ByteArray(0)
                      // The replay label uses `previewId`, falling back to `outputBaseName`.
                      val previewId = start.previewId ?: start.outputBaseName
                      TileIrReplayComposable(bytes, resourcesBytes, "IR replay $previewId")
                    } else if (rcReplayClass != null) {
                      InvokeIrReplay(rcReplayClass, irReplay!!.bytes)
                    } else if (isTile) {
                      TilePreviewComposable(
                        start.previewClassName,
                        start.previewFunctionName,
                        widthDp,
                        heightDp,
                        start.device,
                        classLoader,
                      )
                    } else if (isNotification) {
                      NotificationPreviewComposable(
                        start.previewClassName,
                        start.previewFunctionName,
                        classLoader,
                        widthDp = widthDp,
                      )
                    } else if (isGlanceAppWidget) {
                      GlanceAppWidgetPreviewComposable(
                        start.previewClassName,
                        start.previewFunctionName,
                        widthDp,
                        heightDp,
                        classLoader,
                      )
                    } else {
                      InvokeWithOptionalWrapper(
                        composableMethod!!,
                        start.wrapperClassName,
                        start.themeProviderFqn,
                        previewArgs,
                      )
                    }
                  }
                }
              }
            }
          }
        }
      }
    }

    setupTrace.section("compose:advanceClock") {
      // Lets the first frames settle before the caller is told the session is ready.
      sandboxRunner.advanceHeldClocks(rule, 32L)
    }

    // Focus is driven only when the Start command names a tab index, using the same `focusPressed`
    // flag as the override above.
    start.focusTabIndex?.let { tab ->
      setupTrace.section("compose:focus") {
        driveFocusPreview(rule, tab, start.focusPressed)
      }
    }

    if (dataDir != null) setupTrace.write(dataDir)

    // Signal the caller that the session is ready for commands.
    start.replyLatch.countDown()

    // `take` blocks until the next command. Commands run one at a time on this thread, and
    // UI-thread work goes through `runOnUiThread`.
    loop@ while (true) {
      val cmd = slot.interactiveCommands.take()
      when (cmd) {
        is InteractiveCommand.Close -> {
          // Tear down any still-active recomposition observers before
          // ending the session.
          recompositionHandles.forEach { (previewId, dispose) ->
            runCatching { dispose() }
            // Both dispose and bridge close are wrapped in `runCatching`, so one failing observer
            // cannot stop the others from closing or hold back the Close reply.
            runCatching {
              SandboxRecompositionBridge.close(previewId, start.streamId)
            }
          }
          recompositionHandles.clear()
          cmd.replyLatch.countDown()
          // Leaving the loop returns from `evaluate`, which ends the held statement.
          break@loop
        }

        is InteractiveCommand.Dispatch -> {
          try {
            val dispatchPosition = sandboxRunner.resolveDispatchPosition(rule, cmd)
            // A position that can't be resolved is acknowledged without an error, and the clock
            // does not advance.
            if (dispatchPosition != null) {
              val inputTrace = PerfettoTraceDataProducer.recorder(start.outputBaseName, "android-live")
              inputTrace.section("interactive:dispatch") {
                sandboxRunner.dispatchHeldMotion(rule, cmd, dispatchPosition)
              }
              inputTrace.section("compose:advanceClock") {
                // How far the clock moves after a dispatch depends on the dispatch kind.
                sandboxRunner.advanceHeldClocks(rule, sandboxRunner.postDispatchAdvanceMs(cmd.kind))
              }
              if (dataDir != null) inputTrace.write(dataDir)
            }
          } catch (t: Throwable) {
            // The error is stored before the latch opens in `finally`, so a caller that wakes up
            // on the latch already sees it.
            cmd.replyError.set(t)
          } finally {
            cmd.replyLatch.countDown()
          }
        }

        is InteractiveCommand.Render -> {
          // `outcome` is either a `RenderResult` or the thrown `Throwable`; both go onto the same
          // reply queue.
          val outcome = try {
            val renderTrace = PerfettoTraceDataProducer.recorder(start.outputBaseName, "android-live")
            renderTrace.section("compose:advanceClock") {
              // Falls back to a 32 ms advance when the command gives no `advanceTimeMs`.
              sandboxRunner.advanceHeldClocks(rule, cmd.advanceTimeMs ?: 32L)
            }
            renderTrace.section("render:captureRoboImage") {
              heldSurfaceRoot(rule).captureRoboImage(outputFile, roborazziOptions)
              // Crops the captured file using the wrap flags and the most recently measured
              // content size.
              WrappedFrameCrop.cropTopLeft(
                outputFile,
                start.wrapWidth,
                start.wrapHeight,
                heldMeasuredContent[0],
                heldMeasuredContent[1],
              )
            }
            if (dataDir != null) renderTrace.write(dataDir)
            // The result reports the context class loader's identity hash and class name (`<null>`
            // when there is none), plus fixed metrics: `tookMs` is always 0 and `interactive` is
            // always 1.
            val contextClassLoader = Thread.currentThread().contextClassLoader
            RenderResult(
              cmd.requestId,
              System.identityHashCode(contextClassLoader),
              contextClassLoader?.javaClass?.name ?: "<null>",
              outputFile.absolutePath,
              mapOf("tookMs" to 0L, "interactive" to 1L),
            )
          } catch (t: Throwable) {
            t
          }
          // Forward the result, or the failure, to the reply queue for this
          // request; a failure leaves the session open for the next command.
          DaemonHostBridge.results
            .computeIfAbsent(cmd.requestId) { LinkedBlockingQueue() }
            .put(outcome)
        }

        is InteractiveCommand.DispatchSemanticsAction -> {
          try {
            // `next` and `previous` use TalkBack navigation with the shared cursor, so position
            // carries over between commands; any other action kind is matched by content
            // description.
            val matched = if (cmd.actionKind == "next" || cmd.actionKind == "previous") {
              sandboxRunner.performTalkBackNavigation(rule, cmd.actionKind, a11yFocusCursor)
            } else {
              sandboxRunner.performSemanticsActionByContentDescription(rule, cmd)
            }
            // `matched` is recorded before the clock advance, so it is kept even if the advance
            // throws and an error is reported as well.
            cmd.replyMatched.set(matched)
            if (matched) {
              // The clock advances 16 ms and the UI settles only on a match; a miss leaves the
              // frame untouched.
              sandboxRunner.advanceHeldClocks(rule, 16L)
              rule.waitForIdle()
            }
          } catch (t: Throwable) {
            cmd.replyError.set(t)
          } finally {
            cmd.replyLatch.countDown()
          }
        }

        is InteractiveCommand.DispatchUiAutomator -> {
          try {
            // Follows the same reply pattern as semantics actions: set `matched` first, then
            // advance 16 ms and wait for idle only on a match.
            val matched = sandboxRunner.performUiAutomatorAction(rule, cmd)
            cmd.replyMatched.set(matched)
            if (matched) {
              sandboxRunner.advanceHeldClocks(rule, 16L)
              rule.waitForIdle()
            }
          } catch (t: Throwable) {
            cmd.replyError.set(t)
          } finally {
            cmd.replyLatch.countDown()
          }
        }

        is InteractiveCommand.FindUiAutomatorEvidence -> {
          try {
            // A read-only query: no clock advance and no idle wait.
            cmd.replyReasonJson.set(
              UiAutomatorEvidence.computeJson(
                rule,
                cmd.actionKind,
                cmd.selectorJson,
                cmd.useUnmergedTree,
              ),
            )
          } catch (t: Throwable) {
            cmd.replyError.set(t)
          } finally {
            cmd.replyLatch.countDown()
          }
        }

        is InteractiveCommand.CaptureProbeSemantics -> {
          // Semantics snapshot of the unmerged tree; a missing root yields
          // a null reply.
          try {
            // `runCatching` turns a missing or failing root lookup into a null reply; errors from
            // building the JSON still reach `replyError`.
            val root = runCatching { rule.onRoot(useUnmergedTree = true).fetchSemanticsNode() }.getOrNull()
            val nodesJson = root?.let { ComposeSemanticsDataProducer.probeNodesJson(it) }
            cmd.replyNodesJson.set(nodesJson)
          } catch (t: Throwable) {
            cmd.replyError.set(t)
          } finally {
            cmd.replyLatch.countDown()
          }
        }

        is InteractiveCommand.CaptureA11yFindings -> {
          // Run the accessibility checker on the interactive target view
          // and reply with the findings as JSON.
          try {
            val view =
              sandboxRunner.interactiveTargetView(rule)
            // Findings are tagged with `outputBaseName` and serialized with the payload's own
            // serializer.
            val findings = AccessibilityChecker.check(start.outputBaseName, view)
            val payload = AccessibilityFindingsPayload(findings)
            cmd.replyFindingsJson.set(
              Json.encodeToString(
                AccessibilityFindingsPayload.serializer(),
                payload,
              ),
            )
          } catch (t: Throwable) {
            cmd.replyError.set(t)
          } finally {
            cmd.replyLatch.countDown()
          }
        }

        is InteractiveCommand.DispatchLifecycle -> {
          try {
            // Follows the applied-flag pattern: the clock advances and the UI settles only when
            // the transition was applied.
            val applied =
              sandboxRunner.performLifecycleTransition(rule, cmd)
            cmd.replyApplied.set(applied)
            if (applied) {
              sandboxRunner.advanceHeldClocks(rule, 16L)
              rule.waitForIdle()
            }
          } catch (t: Throwable) {
            cmd.replyError.set(t)
          } finally {
            cmd.replyLatch.countDown()
          }
        }

        is InteractiveCommand.DispatchPreviewReload -> {
          try {
            rule.runOnUiThread {
              // The counter is snapshot state read during composition, so it is changed on the UI
              // thread; the 32 ms advance and idle wait that follow let the rebuilt content
              // finish.
              previewReloadGeneration.intValue += 1
            }
            sandboxRunner.advanceHeldClocks(rule, 32L)
            rule.waitForIdle()
            // A reload always reports `true` unless a step threw.
            cmd.replyApplied.set(true)
          } catch (t: Throwable) {
            cmd.replyError.set(t)
          } finally {
            cmd.replyLatch.countDown()
          }
        }

        is InteractiveCommand.DispatchStateRecreate -> {
          try {
            rule.runOnUiThread {
              val registry = recreateRegistryRef.get()
              // Saving before the bump captures state from the composition that is about to be
              // discarded. That map becomes `restoredValues` for the registry created in the next
              // generation.
              recreateSavedState.value = registry?.performSave() ?: emptyMap()
              recreateGeneration.intValue += 1
            }
            sandboxRunner.advanceHeldClocks(rule, 32L)
            rule.waitForIdle()
            cmd.replyApplied.set(true)
          } catch (t: Throwable) {
            cmd.replyError.set(t)
          } finally {
            cmd.replyLatch.countDown()
          }
        }

        is InteractiveCommand.DispatchStateSave -> {
          try {
            // Carries the saved map out of the UI-thread block. It is read only after
            // `runOnUiThread` has run the block.
            val saved = AtomicReference<Map<String, List<Any?>>>(emptyMap())
            rule.runOnUiThread {
              val registry = recreateRegistryRef.get()
              saved.set(registry?.performSave() ?: emptyMap())
            }
            // Only the checkpoint map changes; the live composition is not rebuilt.
            stateCheckpoints[cmd.checkpointId] = saved.get()
            cmd.replyApplied.set(true)
          } catch (t: Throwable) {
            cmd.replyError.set(t)
          } finally {
            cmd.replyLatch.countDown()
          }
        }

        is InteractiveCommand.DispatchStateRestore -> {
          try {
            val checkpoint = stateCheckpoints[cmd.checkpointId]
            // An unknown checkpoint id replies `false` and leaves the composition untouched.
            if (checkpoint == null) {
              cmd.replyApplied.set(false)
            } else {
              rule.runOnUiThread {
                // The checkpoint map itself becomes the restore source, and it stays in
                // `stateCheckpoints` for later restores.
                recreateSavedState.value = checkpoint
                recreateGeneration.intValue += 1
              }
              sandboxRunner.advanceHeldClocks(rule, 32L)
              rule.waitForIdle()
              cmd.replyApplied.set(true)
            }
          } catch (t: Throwable) {
            cmd.replyError.set(t)
          } finally {
            cmd.replyLatch.countDown()
          }
        }

        is InteractiveCommand.DispatchNavigation -> {
          try {
            // Same applied-flag pattern: advance 16 ms and wait for idle only when the navigation
            // action was applied.
            val applied = sandboxRunner.performNavigationAction(rule, cmd)
            cmd.replyApplied.set(applied)
            if (applied) {
              sandboxRunner.advanceHeldClocks(rule, 16L)
              rule.waitForIdle()
            }
          } catch (t: Throwable) {
            cmd.replyError.set(t)
          } finally {
            cmd.replyLatch.countDown()
          }
        }

        is InteractiveCommand.StartObserveRecomposition -> {
          try {
            // Idempotent: if an observer is already active for this
            // previewId, dispose the existing one before re-arming.
            recompositionHandles.remove(cmd.previewId)?.invoke()

            // Open the bridge for this stream before installing the observer.
            SandboxRecompositionBridge.open(cmd.previewId, cmd.streamId)

            // On install failure the bridge opened just above is closed again, the command still
            // succeeds with `replyUnavailable` set, and no handle is stored.
            val handle: (() -> Unit)? = try {
              sandboxRunner.installRecompositionObserver(rule, cmd.previewId, cmd.streamId)
            } catch (t: Throwable) {
              // Report the stream as unavailable instead of failing the
              // command.
              System.err.println(
                "compose-ai-daemon: held-rule for stream ${start.streamId}: " +
                  "recomposition observer install failed (${t.javaClass.simpleName}: " +
                  "${t.message}); marking unavailable",
              )
              cmd.replyUnavailable.set(true)
              SandboxRecompositionBridge.close(cmd.previewId, cmd.streamId)
              null
            }
            if (handle != null) {
              // Stored handles are disposed by a later start for the same `previewId`, by Stop, or
              // by Close.
              recompositionHandles[cmd.previewId] = handle
            }
          } catch (t: Throwable) {
            cmd.replyError.set(t)
          } finally {
            cmd.replyLatch.countDown()
          }
        }

        is InteractiveCommand.StopObserveRecomposition -> {
          try {
            // The bridge close runs even when no handle was stored for this `previewId`.
            recompositionHandles.remove(cmd.previewId)?.invoke()
            SandboxRecompositionBridge.close(cmd.previewId, cmd.streamId)
          } catch (t: Throwable) {
            cmd.replyError.set(t)
          } finally {
            cmd.replyLatch.countDown()
          }
        }

        is InteractiveCommand.Start -> {
          // Already holding a session: reject the nested start without
          // tearing down the current one.
          cmd.replyError.set(
            IllegalStateException(
              "nested interactive/start for stream '${cmd.streamId}' while " +
                "stream '${start.streamId}' is still held",
            ),
          )
          // Only the nested Start is answered; the loop keeps serving the held session.
          cmd.replyLatch.countDown()
        }
      }
    }
  }

}

/**
 * A generation key: a new value rebuilds the content, while its hash stays the same, so the
 * compound keys that saveable state is stored under match across generations.
 */
private class Generation(val value: Int) {
  override fun equals(other: Any?): Boolean = other is Generation && other.value == value

  override fun hashCode(): Int = 0
}
