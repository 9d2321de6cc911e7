/*
 * Renders one Compose preview inside an Android test rule and writes every requested output file:
 * stills, long and GIF scroll captures, animations, focus GIFs, interaction recordings and data
 * products. `evaluate` first builds the override extensions and composition-local values from the
 * preview's captures and params, then calls `setContent` exactly once. After that it turns
 * captures and data products into one job list sorted by target time and walks it. Each job
 * advances the paused main clock, drives any scroll, hover, drag or focus input, and offers the
 * job to the scroll, animation, focus-GIF and interaction handlers in that order. If none of them
 * handles it, a still is written, then cropped or resized, and extra artifacts are added. Shared
 * mutable state (the measured size, the captured root `View`, the reduce-motion and
 * inspection-mode states, and the `currentTime` counter) lets the composition and the loop talk to
 * each other, so the order of steps matters.
 */
package ee.alnera.composeai.renderer

import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.IntSize
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.github.takahirom.roborazzi.RoborazziOptions
import com.github.takahirom.roborazzi.captureRoboImage
import ee.alnera.composeai.data.pseudolocale.Pseudolocale
import ee.alnera.composeai.daemon.AmbientOverrideExtension
import ee.alnera.composeai.daemon.CachedDeviceArtSource
import ee.alnera.composeai.daemon.DeviceFrameConfig
import ee.alnera.composeai.daemon.DeviceFrameDataProducer
import ee.alnera.composeai.daemon.DisplayFilterConfig
import ee.alnera.composeai.daemon.DisplayFilterDataProducer
import ee.alnera.composeai.daemon.FocusController
import ee.alnera.composeai.daemon.FocusOverlay
import ee.alnera.composeai.daemon.FocusOverrideExtension
import ee.alnera.composeai.daemon.GestureOverrideExtension
import ee.alnera.composeai.daemon.KeyboardController
import ee.alnera.composeai.daemon.KeyboardOverrideExtension
import ee.alnera.composeai.daemon.LauncherWidgetExtension
import ee.alnera.composeai.daemon.PermissionsOverrideExtension
import ee.alnera.composeai.daemon.PseudolocaleOverrideExtension
import ee.alnera.composeai.data.render.extensions.compose.ExtensionComposeContext
import ee.alnera.composeai.glimmer.GlimmerEnvironmentCompositor
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.runtime.snapshots.Snapshot
import kotlin.jvm.internal.Ref
import org.junit.runners.model.Statement
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Locale

/**
 * The default capture statement: host theme + coil preview handler, one
 * `setContent`, then the whole capture loop — long/GIF scroll first, then the
 * animated, focus-GIF and interaction captures, then the plain still — plus
 * dialog-window crop, wrap-mode crop, and data-product emission.
 */
private class RenderDefaultStatement(
    private val rule: AndroidComposeTestRule<ActivityScenarioRule<ComponentActivity>, ComponentActivity>,
    private val testBase: RobolectricRenderTestBase,
    private val params: RenderPreviewParams,
    private val inspectionMode: Boolean,
    private val jobFilter: (RobolectricRenderTestBase.RenderJob) -> Boolean,
    private val capturedView: Ref.ObjectRef<View?>,
    private val wrapWidth: Boolean,
    private val wrapHeight: Boolean,
    private val widthDp: Int,
    private val heightDp: Int,
    private val measured: Ref.ObjectRef<IntSize?>,
    private val outputDir: File,
    private val roborazziOptions: RoborazziOptions,
    private val fixedAxisTarget: DialogWindowCapture.FixedAxisTarget,
    private val scrollGutterTrim: DialogWindowCapture.GutterTrim?,
    private val motionDialogGutter: DialogWindowCapture.DialogCropGutter?,
) : Statement() {

    /**
     * Every still capture and every dialog-window lookup goes through this one resolver, so a
     * still and its later crop use the same root that `DialogWindowCapture` picks for the rule.
     */
    private fun resolveCaptureRoot(
        rule: AndroidComposeTestRule<ActivityScenarioRule<ComponentActivity>, ComponentActivity>,
    ) = DialogWindowCapture.resolveCaptureRoot(rule)

    /**
     * Work happens in three phases that must stay in this order. Host setup and extension
     * construction come first, then the one `setContent`, then the job loop. The loop depends on
     * the composition being installed, and it only changes what is shown through the state objects
     * created before `setContent`.
     */
    override fun evaluate() {
        // With auto-advance off, the main clock moves only when this method advances it
        // explicitly. That is what makes `advanceTimeMillis` targets and the fixed 250/128 ms
        // settle steps deterministic.
        rule.mainClock.autoAdvance = false
        // The colour is resolved once here as ARGB and painted on the decor view, so areas outside
        // the composed content (wrap gutters, dialog surroundings) get the preview background
        // instead of the window default.
        val bg = testBase.resolveBackgroundColor(params).toArgb()
        rule.runOnUiThread {
            PreviewHostTheme.applyTo(rule.activity)
            rule.activity.window.decorView.setBackgroundColor(bg)
        }
        // Coil host support; a no-op when Coil isn't on the classpath.
        CoilPreviewSupport.installIfPresent(rule.activity)
        // All the flags and extensions below are derived from these two lists before composition.
        // A capture's setting therefore affects the whole composition, not only its own job.
        val captures = testBase.preview.captures
        val dataProducts = testBase.preview.dataProducts

        // A LONG scroll capture anywhere in the preview publishes the
        // scroll-capture flag and enables the reduce-motion local.
        val scrollCaptureInProgress = captures.any { it.scroll?.mode == ScrollMode.LONG } ||
            dataProducts.any { it.scroll?.mode == ScrollMode.LONG }
        // This is non-null only when some LONG scroll exists. It is later provided with the value
        // `scrollCaptureInProgress`, which is always true whenever the provider is present.
        val scrollCaptureProvider: ProvidableCompositionLocal<Boolean>? =
            if (scrollCaptureInProgress) ScrollCaptureInProgressLocal.get() else null
        val annotationReduceMotion = captures.any { it.scroll?.reduceMotion == true } ||
            dataProducts.any { it.scroll?.reduceMotion == true }
        // Reduce motion is provided when a capture asks for it or when a LONG scroll exists. A
        // LONG-only preview gets the provider with an initial value of false, so the loop can
        // switch it on just for the LONG job.
        val reduceMotionProvider: ProvidableCompositionLocal<Boolean>? =
            if (annotationReduceMotion || scrollCaptureInProgress) WearReduceMotionLocal.get() else null
        // State-backed so the capture loop can flip reduce-motion in the same
        // composition.
        val reduceMotionState = mutableStateOf(annotationReduceMotion)
        // `@AnimatedPreview(showCurves = true)`: wrap the content in a
        // slot-tree capture when any capture asks for curves.
        val animationCurveCapture: SlotTreeCapture? =
            captures.firstNotNullOfOrNull { it.animation?.takeIf { a -> a.showCurves } }
                ?.let { SlotTreeCapture() }
        // Compose-focus override, only when a capture asks for focus state.
        val focusOverride: FocusOverrideExtension? =
            if (captures.any { it.focus != null || it.focusGif != null }) FocusOverrideExtension()
            else null
        // Software-keyboard override; the controller is reset so state never
        // leaks between previews.
        KeyboardController.resetForNewSession()
        // Suppression is on when a device is named or system UI is shown. For example, device null
        // or blank with `showSystemUi = false` leaves the keyboard override active. Device
        // `"id:x"` suppresses it.
        val keyboardOverride: KeyboardOverrideExtension =
            KeyboardOverrideExtension(
                suppress = !params.device.isNullOrBlank() || params.showSystemUi,
            )
        // Always-On state override from the first `ambient` capture.
        val ambientOverride: AmbientOverrideExtension? =
            captures.firstNotNullOfOrNull { it.ambient }
                ?.let { AmbientOverrideExtension(it.toAmbientOverride()) }
        // Gesture-nav hint override from the first `gestureHint` capture.
        val gestureOverride: GestureOverrideExtension? =
            captures.firstNotNullOfOrNull { it.gestureHint }
                ?.let { GestureOverrideExtension(it.toGestureOverride()) }
        // Permissions override from the first `permissions` capture.
        val permissionsOverride: PermissionsOverrideExtension? =
            captures.firstNotNullOfOrNull { it.permissions }
                ?.let { PermissionsOverrideExtension(it.toPermissionsOverride()) }
        // Launcher widget override from the first `launcherWidget` capture.
        val launcherWidgetOverride: LauncherWidgetExtension? =
            captures.firstNotNullOfOrNull { it.launcherWidget }
                ?.let { LauncherWidgetExtension(it.toLauncherWidgetOverride()) }
        // Pseudolocale transform when the locale tag names a pseudolocale;
        // null otherwise, so real-locale previews are untouched.
        val pseudolocaleExtension: PseudolocaleOverrideExtension? =
            Pseudolocale.fromTag(params.locale)?.let { PseudolocaleOverrideExtension(it) }
        // State-backed so the interaction step can recompose under
        // `LocalInspectionMode = false` and then flip back.
        val inspectionModeState = mutableStateOf(inspectionMode)
        // This is the configuration of the Robolectric application rather than of the activity.
        // The locale locals are built from whatever locale qualifiers the environment was started
        // with.
        val localeConfig = RuntimeEnvironment.getApplication().resources.configuration
        val providedValues = buildList<ProvidedValue<*>> {
            LocaleCompositionLocals.providedValue(localeConfig)?.let(::add)
            // The provider is non-null only when `scrollCaptureInProgress` is true, so this entry
            // always provides `true`.
            scrollCaptureProvider?.provides(scrollCaptureInProgress)?.let(::add)
            OfflineXrSession.providedValue(rule.activity)?.let(::add)
            CoilPreviewSupport.previewHandlerProvidedValue()?.let(::add)
        }
        // System bars chrome only with `showSystemUi`, never for tiles or
        // round devices.
        val applySystemBars = params.showSystemUi && params.kind != PreviewKind.TILE &&
            !isRoundDevice(params.device)
        // The tree is installed once and kept for all jobs. Later jobs change behaviour only by
        // writing `reduceMotionState`, `inspectionModeState` or `FocusController` and sending
        // apply notifications, which recomposes the same tree.
        rule.setContent {
            // The content reads `inspectionModeState.value` inside composition. Flipping that
            // state in the interaction step therefore recomposes everything below it with the new
            // inspection mode.
            val content: @Composable () -> Unit = {
                CompositionLocalProvider(LocalInspectionMode provides inspectionModeState.value) {
                    // The spread operator turns the list into varargs. All locale, scroll,
                    // XR-session and Coil values are provided together at this one level, inside
                    // the inspection-mode provider.
                    CompositionLocalProvider(*providedValues.toTypedArray()) {
                        if (focusOverride != null) {
                            // Root `View` for the focus overlay drawn after capture.
                            capturedView.element = LocalView.current
                        }
                        // `MeasuredWrapBox` reports the laid-out size through the callback into
                        // `measured.element`. That shared ref is read after capture by the wrap
                        // crop and by the interaction handler's `measuredSize` supplier.
                        val core: @Composable () -> Unit = {
                            val captureGutter =
                                params.captureGutter ?: CaptureGutterDp()
                            testBase.MeasuredWrapBox(wrapWidth, wrapHeight, captureGutter, widthDp, heightDp, { measured.element = it }) {
                                // The strategy is chosen from the preview kind, for example
                                // compose or tile. It renders the preview at the given dp size
                                // with the test base's resolved arguments.
                                strategyFor(params.kind).Render(testBase.preview, widthDp, heightDp, testBase.previewArgs)
                            }
                        }
                        // System bars wrap the measured box, so the measured size covers only the
                        // preview content and never the bar chrome.
                        val body: @Composable () -> Unit = {
                            if (applySystemBars) SystemBarsFrame(params.uiMode) { core() } else core()
                        }
                        // Each step of this chain wraps the previous one when its extension exists
                        // and passes it through unchanged otherwise. From the inside out the order
                        // is: curves, focus, gesture hint, ambient, launcher widget, permissions,
                        // pseudolocale, then the keyboard override outermost. Reordering the chain
                        // changes which override sees which.
                        val afterCurves: @Composable () -> Unit = animationCurveCapture?.let { slot ->
                            {
                                // The slot-tree capture object is shared with
                                // `handleAnimatedCapture` through `curveCapture`, so curve data
                                // recorded here during composition is available when the animation
                                // is written.
                                InspectablePreviewContent(slot) { body() }
                            }
                        } ?: body
                        val afterFocusOverride: @Composable () -> Unit = focusOverride?.let { ext ->
                            { ext.AroundComposable { afterCurves() } }
                        } ?: afterCurves
                        val afterGestureHint: @Composable () -> Unit = gestureOverride?.let { ext ->
                            { ext.AroundComposable { afterFocusOverride() } }
                        } ?: afterFocusOverride
                        val afterAmbientOverride: @Composable () -> Unit = ambientOverride?.let { ext ->
                            { ext.AroundComposable { afterGestureHint() } }
                        } ?: afterGestureHint
                        val afterLauncherWidgetOverride: @Composable () -> Unit = launcherWidgetOverride?.let { ext ->
                            { ext.AroundComposable { afterAmbientOverride() } }
                        } ?: afterAmbientOverride
                        // Unlike its neighbours, the permissions extension is entered through
                        // `Around` with an explicit context. That context carries the extension id
                        // and the preview id, and passes null as the third argument.
                        val afterPermissionsOverride: @Composable () -> Unit = permissionsOverride?.let { ext ->
                            { ext.Around(
                                ExtensionComposeContext(
                                    PermissionsOverrideExtension.ID,
                                    testBase.preview.id,
                                    null,
                                )
                            ) { afterLauncherWidgetOverride() } }
                        } ?: afterLauncherWidgetOverride
                        // The pseudolocale wraps all other overrides except the keyboard, so text
                        // produced anywhere below this point is subject to its transform.
                        val afterPseudolocale: @Composable () -> Unit = pseudolocaleExtension?.let { ext ->
                            { ext.AroundComposable { afterPermissionsOverride() } }
                        } ?: afterPermissionsOverride
                        // The keyboard override is always present and always outermost. When
                        // suppressed it is still constructed with `suppress = true`, so it is in
                        // place for every preview.
                        keyboardOverride.AroundComposable { afterPseudolocale() }
                    }
                }
            }

            // The reduce-motion provider sits outside everything else. Reading
            // `reduceMotionState.value` here means that flipping it recomposes the whole content
            // with the new value.
            reduceMotionProvider
                ?.let { provider ->
                    CompositionLocalProvider(provider provides reduceMotionState.value) {
                        content()
                    }
                }
                ?: content()
        }
        // Outputs are processed in ascending clock order; non-ascending
        // values throw rather than silently reversing time.
        var currentTime = 0L
        // Clock origin, so each job's target translates into the amount the
        // main clock still owes.
        val clockBase = rule.mainClock.currentTime

        // Every capture becomes a job paired with its resolved output file. The mutable list is
        // then concatenated with the product jobs before filtering.
        val captureJobs = captures.mapTo(mutableListOf<RobolectricRenderTestBase.RenderJob>()) { capture ->
            RobolectricRenderTestBase.CaptureRenderJob(capture, testBase.outputFileFor(capture, outputDir))
        }
        // Data products share the same timeline as captures but skip the still, animation and
        // interaction paths. They can only be satisfied by the LONG or GIF scroll handlers.
        val productJobs = dataProducts.map { product ->
            RobolectricRenderTestBase.ProductRenderJob(
                product,
                testBase.outputFileFor(product, outputDir),
            )
        }
        // Single combined timeline ordered by advance time; if both captures
        // and data products target the same ms, captures run first.
        val jobs = (captureJobs + productJobs)
            .filter(jobFilter)
            .sortedWith(
                compareBy<RobolectricRenderTestBase.RenderJob> { it.advanceTimeMillis ?: Long.MAX_VALUE }
                    .thenBy { if (it is RobolectricRenderTestBase.CaptureRenderJob) 0 else 1 }
                    .thenBy { it.outputFile.path },
        )
        var captureIdx = 0
        // `currentTime` counts ms past `clockBase`. It grows both from explicit targets and from
        // every fixed settle step below, so each later job's target must be at or beyond all the
        // time already spent.
        jobs.forEachIndexed { jobIdx, job ->
            val settleStillFrame = shouldAdvanceClockForVisualSettling(
                job.advanceTimeMillis,
                jobIdx < jobs.lastIndex,
                job.hasExactSettle,
            )
            // An explicit `advanceTimeMillis` wins. Otherwise the target is the settle target (32
            // ms by default) but never earlier than the current time. For example, with no settle
            // target and `currentTime` 0 the target is 32. With `currentTime` 300 it is 300 and no
            // advance happens.
            val targetTime = job.advanceTimeMillis ?: maxOf(job.settleTargetMs ?: 32L, currentTime)
            // Only an explicit `advanceTimeMillis` can fail here. For example, if a focus step has
            // already pushed `currentTime` to 250, a later job pinned at 100 throws instead of
            // being captured out of order.
            require(targetTime >= currentTime) {
                "Preview ${testBase.preview.id}: output advanceTimeMillis must be " +
                    "ascending (got $targetTime after clock was at $currentTime)"
            }
            // This only runs when the target moves forward. A job whose target equals
            // `currentTime` is captured without advancing the clock.
            if (targetTime > currentTime) {
                // Advance only what the main clock still owes, since earlier
                // steps may already have moved it.
                val owed = clockBase + targetTime - rule.mainClock.currentTime
                if (owed > 0) advanceMainClockBy(rule, owed)
                // `currentTime` jumps to the target even when `owed` is zero or negative, which
                // keeps the ascending check tied to the requested timeline.
                currentTime = targetTime
            }

            // This is null for data-product jobs, so every capture-only branch below (focus,
            // hover, drag, animation, interaction) is skipped for products.
            val captureJob = job as? RobolectricRenderTestBase.CaptureRenderJob
            val captureForJob = captureJob?.capture
            val scroll = job.scroll
            // A `drag` capture with an END scroll drives the scroll to its end
            // before the drag runs.
            val endScroll = scroll.takeIf {
                // The END scroll is driven early only for drag captures. `hasEnd` records this so
                // the still path does not scroll to the end a second time.
                captureForJob?.drag != null && it?.mode == ScrollMode.END
            }
            val hasEnd = endScroll != null
            // If no scrollable is found, a warning is printed and the drag goes ahead on the
            // unscrolled frame. The job is not abandoned.
            if (endScroll != null && !driveScrollingPreviewToEnd(rule, endScroll)) {
                System.err.println(
                    "@ScrollingPreview on '${testBase.preview.id}' but no scrollable " +
                        "composable found on axis ${endScroll.axis} — dragging the " +
                        "initial frame.",
                )
            }
            // Apply the focus override for this job, then settle the
            // focus-driven recomposition before capturing.
            val focus = captureForJob?.focus
            // The override is set on the UI thread and the snapshot changes are applied right
            // away. The 250 ms advance then lets focus-driven recomposition and indication
            // animations finish before anything is captured.
            if (focus != null) {
                rule.runOnUiThread {
                    FocusController.set(focus.toFocusOverride())
                    Snapshot.sendApplyNotifications()
                }
                // This and the 250 ms hover and drag steps below move the real clock. They are
                // mirrored in `currentTime` so the next job's `owed` calculation does not advance
                // the same time twice.
                rule.mainClock.advanceTimeBy(250)
                currentTime += 250
                // A pressed focus state also needs its ripple settled, and that happens after the
                // 250 ms focus settle.
                if (focus.pressed) settlePressedRipple(rule)
            }
            captureForJob?.hover?.let { hover ->
                driveHoverPreview(rule, hover.targetIndex)
                // Hover and drag each add their own 250 ms settle. A capture that has focus, hover
                // and drag consumes 750 ms of timeline before its output is taken.
                rule.mainClock.advanceTimeBy(250)
                currentTime += 250
            }
            captureForJob?.drag?.let { drag ->
                driveDragPreview(rule, drag.targetIndex)
                rule.mainClock.advanceTimeBy(250)
                currentTime += 250
            }
            // Clear any error sidecar left next to this output so a sidecar
            // only describes a failure of this run.
            val outputFile = job.outputFile
            // The parent directory is created even for jobs whose handlers later fail, because the
            // error sidecar is written next to this path.
            job.outputFile.parentFile?.mkdirs()
            // Stale sidecars are removed before any handler runs. A sidecar written later in this
            // iteration therefore always describes this run.
            RenderErrorSidecar.deleteStale(job.outputFile)
            // Vertical LONG capture of a source that isn't already reduced:
            // turn reduce-motion on for the capture, then restore it.
            val forceLongFlatten =
                scroll?.mode == ScrollMode.LONG && scroll.axis == ScrollAxis.VERTICAL &&
                    reduceMotionProvider != null && !annotationReduceMotion
            // This only applies when the reduce-motion provider exists but the annotations did not
            // ask for it, that is, a LONG scroll was the only reason the provider was installed.
            // Reduce motion is switched on for the stitched capture and the 128 ms advance lets
            // the change recompose.
            if (forceLongFlatten) {
                rule.runOnUiThread {
                    reduceMotionState.value = true
                    Snapshot.sendApplyNotifications()
                }
                rule.mainClock.advanceTimeBy(128)
                currentTime += 128
            }
            // Only vertical LONG scrolls reach the handler, and its boolean result is kept. A
            // horizontal LONG scroll yields false and falls through to the product or still paths.
            val longHandled = if (scroll?.mode == ScrollMode.LONG && scroll.axis == ScrollAxis.VERTICAL) {
                try {
                    // The round-crop flag is true only for compose previews on round devices. The
                    // still-settling decision and the gutter trim are passed in so the stitched
                    // frames match the still's settle rules.
                    handleLongCaptureInternal(
                        rule, scroll, testBase.preview.id, heightDp,
                        isRoundDevice(params.device) && params.kind == PreviewKind.COMPOSE,
                        job.outputFile,
                        settleStillFrame,
                        scrollGutterTrim,
                    )
                } catch (t: Throwable) {
                    System.err.println(
                        "@ScrollingPreview(LONG) on '${testBase.preview.id}' failed: " +
                            "${t.message}",
                    )
                    // On failure a sidecar records the error and the job counts as handled. No
                    // still, crop or placeholder file is then written into the LONG output path.
                    RenderErrorSidecar.write(job.outputFile, t)
                    true
                }
            } else false
            // This restores reduce motion after the LONG capture, whether it succeeded or failed,
            // so later jobs see the annotation's original setting.
            if (forceLongFlatten) {
                rule.runOnUiThread {
                    reduceMotionState.value = false
                    Snapshot.sendApplyNotifications()
                }
                rule.mainClock.advanceTimeBy(128)
                currentTime += 128
            }

            // Vertical GIF capture of a reduce-motion source: record the GIF
            // with motion on, then restore reduce-motion.
            val forceGifMotion = scroll?.mode == ScrollMode.GIF && scroll.axis == ScrollAxis.VERTICAL &&
                reduceMotionProvider != null && annotationReduceMotion && !longHandled
            if (forceGifMotion) {
                rule.runOnUiThread {
                    reduceMotionState.value = false
                    Snapshot.sendApplyNotifications()
                }
                rule.mainClock.advanceTimeBy(128)
                currentTime += 128
            }
            // The `!longHandled` guard means a job handled by LONG never also runs GIF. A failed
            // GIF, like a failed LONG, counts as handled so nothing else writes to its path.
            val gifHandled = if (!longHandled && scroll?.mode == ScrollMode.GIF && scroll.axis == ScrollAxis.VERTICAL) {
                try {
                    handleGifCaptureInternal(
                        rule, scroll, testBase.preview.id, heightDp,
                        isRound = isRoundDevice(params.device) && params.kind == PreviewKind.COMPOSE,
                        outputFile = job.outputFile,
                        stripGutter = scrollGutterTrim,
                    )
                } catch (t: Throwable) {
                    System.err.println(
                        "@ScrollingPreview(GIF) on '${testBase.preview.id}' failed: " +
                            "${t.message}",
                    )
                    RenderErrorSidecar.write(job.outputFile, t)
                    true
                }
            } else false
            // This restores reduce motion only when `forceGifMotion` switched it off, and it adds
            // another 128 ms to the timeline.
            if (forceGifMotion) {
                rule.runOnUiThread {
                    reduceMotionState.value = true
                    Snapshot.sendApplyNotifications()
                }
                rule.mainClock.advanceTimeBy(128)
                currentTime += 128
            }

            // `@AnimatedPreview`: the handler drives the animation and writes
            // the animated output; on failure an error sidecar is written.
            val animationHandled = if (!longHandled && !gifHandled && captureJob?.capture?.animation != null) {
                try {
                    // The dialog gutter and fixed-axis target are passed in so animated frames are
                    // cropped and sized the same way the still path would crop and size them.
                    val handled = handleAnimatedCapture(
                        rule = rule,
                        animation = captureJob.capture.animation!!,
                        previewId = testBase.preview.id,
                        isRound = isRoundDevice(params.device) && params.kind == PreviewKind.COMPOSE,
                        outputFile = job.outputFile,
                        curveCapture = animationCurveCapture,
                        environment = captureForJob?.glimmerEnvironment?.toConnectorEnvironment(),
                        constraints = motionDialogGutter,
                        fixedTarget = fixedAxisTarget,
                    )
                    // Advance the accumulator past the animation window.
                    if (handled) currentTime += captureJob.capture.animation!!.durationMs.toLong()
                    handled
                } catch (t: Throwable) {
                    System.err.println(
                        "@AnimatedPreview on '${testBase.preview.id}' failed: ${t.message}",
                    )
                    RenderErrorSidecar.write(job.outputFile, t)
                    true
                }
            } else false
            // `@FocusedPreview(gif = true)`: step through the focus states as
            // an animated output.
            val focusGifHandled = if (!longHandled && !gifHandled && !animationHandled && captureJob?.capture?.focusGif != null) {
                try {
                    val handled = handleFocusGifCapture(
                        rule = rule,
                        spec = captureJob.capture.focusGif!!,
                        previewId = testBase.preview.id,
                        isRound = isRoundDevice(params.device) && params.kind == PreviewKind.COMPOSE,
                        outputFile = job.outputFile,
                        environment = captureForJob?.glimmerEnvironment?.toConnectorEnvironment(),
                        constraints = motionDialogGutter,
                        fixedTarget = fixedAxisTarget,
                    )
                    if (handled) {
                        val focusGif = captureJob.capture.focusGif!!
                        val perStep = focusGif.frameDelayMs + 250L
                        currentTime += perStep * focusGif.steps.size
                    }
                    handled
                } catch (t: Throwable) {
                    System.err.println(
                        "@FocusedPreview(gif=true) on '${testBase.preview.id}' failed: ${t.message}",
                    )
                    RenderErrorSidecar.write(job.outputFile, t)
                    true
                }
            } else false
            // `@InteractionPreview` runs with inspection mode off so real
            // click handlers are installed, then inspection mode is restored.
            val forceLiveInspection = captureJob?.capture?.interaction != null && inspectionModeState.value
            // This switches inspection mode off only when it is currently on and the capture is an
            // interaction. The state flip recomposes the tree so that real input handlers are
            // installed before the script runs.
            if (forceLiveInspection) {
                rule.runOnUiThread {
                    inspectionModeState.value = false
                    Snapshot.sendApplyNotifications()
                }
                rule.mainClock.advanceTimeBy(128)
                currentTime += 128
            }
            // Interaction is the last handler. The `advanceClock` callback lets it report the time
            // it spends, so `currentTime` stays in step with the main clock for later jobs.
            val interactionHandled = if (
                !longHandled && !gifHandled && !animationHandled && !focusGifHandled &&
                captureJob?.capture?.interaction != null
            ) {
                try {
                    handleInteractionCapture(
                        rule = rule,
                        spec = captureJob.capture.interaction!!,
                        previewId = testBase.preview.id,
                        isRound = isRoundDevice(params.device) && params.kind == PreviewKind.COMPOSE,
                        outputFile = job.outputFile,
                        wrapWidth = wrapWidth,
                        wrapHeight = wrapHeight,
                        backgroundArgb = testBase.resolveBackgroundColor(params).toArgb(),
                        measuredSize = { measured.element },
                        glimmerEnvironment = captureForJob?.glimmerEnvironment?.toConnectorEnvironment(),
                        advanceClock = { delta -> currentTime += delta },
                        constraints = motionDialogGutter,
                        fixedTarget = fixedAxisTarget,
                    )
                } catch (t: Throwable) {
                    System.err.println(
                        "@InteractionPreview on '${testBase.preview.id}' failed: ${t.message}",
                    )
                    // As with the other handlers, a thrown failure counts as handled. The sidecar
                    // stands in for the output, and the still and crop steps are skipped.
                    RenderErrorSidecar.write(job.outputFile, t)
                    true
                }
            } else false
            // Inspection mode is restored only when it was forced off for this job. The 128 ms
            // advance lets the restored mode recompose before the next job.
            if (forceLiveInspection) {
                rule.runOnUiThread {
                    inspectionModeState.value = true
                    Snapshot.sendApplyNotifications()
                }
                rule.mainClock.advanceTimeBy(128)
                currentTime += 128
            }

            // A data-product job that no scroll handler consumed must not get
            // a single-frame capture.
            val productFellThrough =
                job is RobolectricRenderTestBase.ProductRenderJob && !longHandled && !gifHandled
            // A capture whose output path is a motion format but that no
            // motion handler wrote must not get a single-frame PNG.
            val motionCaptureFellThrough =
                job is RobolectricRenderTestBase.CaptureRenderJob && !longHandled && !gifHandled &&
                    !animationHandled && !focusGifHandled && !interactionHandled &&
                    outputFile.extension.lowercase(Locale.ROOT) in MOTION_OUTPUT_EXTENSIONS

            // Both messages end up as an `IllegalStateException` in the sidecar. The interaction
            // variant names the gesture and the targets, while the animated variant points to an
            // unbounded axis as the usual cause.
            if (motionCaptureFellThrough) {
                val interaction = (job as RobolectricRenderTestBase.CaptureRenderJob).capture.interaction
                val message = if (interaction != null) {
                    "@InteractionPreview on '${testBase.preview.id}' produced no " +
                        "${outputFile.extension.lowercase(Locale.ROOT)} — the scripted ${interaction.gesture} on target(s) " +
                        "${interaction.targets.joinToString()} recorded no frames, and a single-frame PNG must " +
                        "not be written into the .${outputFile.extension.lowercase(Locale.ROOT)} output path."
                } else {
                    "Animated capture on '${testBase.preview.id}' produced no " +
                        "${outputFile.extension.lowercase(Locale.ROOT)} — refusing to write a single-frame PNG into the " +
                        ".${outputFile.extension.lowercase(Locale.ROOT)} output path. Most often the preview has an " +
                        "unbounded axis: pin widthDp AND heightDp on an @AnimatedPreview so the frames share " +
                        "one fixed size."
                }
                RenderErrorSidecar.write(
                    job.outputFile,
                    IllegalStateException(message),
                )
            } else if (productFellThrough) {
                // These defaults only shape the message. `"?"` appears when the product has no
                // scroll spec, and the axis falls back to `VERTICAL`.
                val mode = scroll?.mode?.name ?: "?"
                val axis = scroll?.axis?.name ?: "VERTICAL"
                RenderErrorSidecar.write(
                    job.outputFile,
                    IllegalStateException(
                        "@ScrollingPreview($mode) on '${testBase.preview.id}': no " +
                            "scrollable composable found on axis $axis — refusing to " +
                            "write a single-frame capture into the data product path.",
                    ),
                )
            } else if (!longHandled && !gifHandled && !animationHandled && !focusGifHandled && !interactionHandled) {
                // `@ScrollingPreview(END)`: drive the scrollable to its end
                // before the still, unless a drag capture already did.
                if (scroll != null && scroll.mode == ScrollMode.END && !hasEnd &&
                    !driveScrollingPreviewToEnd(rule, scroll)
                ) {
                    System.err.println(
                        "@ScrollingPreview on '${testBase.preview.id}' but no scrollable " +
                            "composable found on axis ${scroll.axis} — capturing initial frame.",
                    )
                }
                // When settling is requested, frames are advanced one at a time until the capture
                // is visually settled. Each frame adds 16 ms to `currentTime` to match
                // `advanceTimeByFrame`.
                if (settleStillFrame) {
                    captureVisuallySettledFrame(
                        outputFile = job.outputFile,
                        label = "preview still",
                        advanceFrame = {
                            rule.mainClock.advanceTimeByFrame()
                            currentTime += 16
                        },
                        captureFrame = { out -> resolveCaptureRoot(rule).interaction.captureRoboImage(out, roborazziOptions) },
                    ).also { VisualSettleDiagnostics.record("Preview '${testBase.preview.id}' still", it) }
                } else {
                    // This is a single immediate capture. For jobs with an exact settle target,
                    // the pinned phase is also recorded in the diagnostics.
                    resolveCaptureRoot(rule).interaction.captureRoboImage(job.outputFile, roborazziOptions)
                    if (job.hasExactSettle) {
                        job.settleTargetMs?.let { VisualSettleDiagnostics.recordPinnedPhase("Preview '${testBase.preview.id}' still", it) }
                    }
                }
            }

            // Dialog-window crop: when the composition shows a dialog window,
            // crop the still to that window.
            val dialogWindow = if (
                !productFellThrough && !motionCaptureFellThrough && !longHandled && !gifHandled &&
                !animationHandled && !focusGifHandled && !interactionHandled
            ) {
                // Without a semantics root there is nothing to search for a dialog, so the result
                // is null and the wrap and resize steps below still apply.
                val root = resolveCaptureRoot(rule).semanticsRoot
                if (root == null) {
                    null
                } else {
                    // If a dialog window is shown, the PNG just written is cropped to that window.
                    // A non-null result then also disables the wrap crop and the fixed-axis
                    // resize.
                    val window = DialogWindowCapture.shownDialogWindow(root)
                    // RTL layouts mirror the gutter, so derive it from the
                    // preview's locale.
                    window?.also {
                        // When the density param is null, the gutter is computed at a density of
                        // 2. The side the gutter favours follows whether the preview locale
                        // renders right to left.
                        DialogWindowCapture.cropPngToDialogWindow(
                            png = outputFile, root = root, dialogWindow = it,
                            gutter = dialogCropGutter(
                                params.captureGutter,
                                params.density ?: 2f,
                                rtl = previewRendersRtl(params.locale),
                            ),
                        )
                    }
                }
            } else null

            val emittedDialogPng = dialogWindow != null
            // Wrap crop: crop the still to the measured content size when
            // either axis wraps.
            if (!emittedDialogPng && !productFellThrough && !motionCaptureFellThrough && !longHandled &&
                !gifHandled && !animationHandled && !focusGifHandled && !interactionHandled &&
                (wrapWidth || wrapHeight) && measured.element != null
            ) {
                cropPngTopLeft(outputFile, wrapWidth, wrapHeight, measured.element!!)
            }
            // This runs after the wrap crop on the same file, so the fixed-axis target is applied
            // to the already cropped still. Dialog-cropped stills are never resized.
            if (!emittedDialogPng && !productFellThrough && !motionCaptureFellThrough && !longHandled &&
                !gifHandled && !animationHandled && !focusGifHandled && !interactionHandled
            ) {
                resizeFixedAxesPng(outputFile, fixedAxisTarget.widthPx, fixedAxisTarget.heightPx)
            }

            // Focus overlay drawn over the captured frame.
            if (focus?.overlay == true) {
                FocusOverlay.apply(capturedView.element, job.outputFile, focus.toFocusOverride())
            }
            // Glimmer environment applied to PNG captures; the unshaped frame
            // is kept in a `.raw.png` sibling.
            if (job is RobolectricRenderTestBase.CaptureRenderJob &&
                job.capture.glimmerEnvironment != null &&
                outputFile.extension.equals("png", true)
            ) {
                // A focus-overlaid output keeps its unshaped frame under a distinct
                // `.glimmer.raw.png` name. Any other PNG uses `.raw.png`.
                val glimmerRaw = if (focus?.overlay == true) {
                    outputFile.resolveSibling("${outputFile.nameWithoutExtension}.glimmer.raw.png")
                } else {
                    outputFile.resolveSibling("${outputFile.nameWithoutExtension}.raw.png")
                }
                GlimmerEnvironmentCompositor.applyToPng(
                    outputFile,
                    job.capture.glimmerEnvironment!!.toConnectorEnvironment(),
                    glimmerRaw,
                )
            }
            // Display-filter and device-frame data products; a failure is
            // logged and does not stop the run.
            if (job is RobolectricRenderTestBase.CaptureRenderJob) {
                // The `data` directory sits next to the output directory. For example, outputs in
                // `/out/renders` send artifacts to `/out/data`. With no parent, it goes inside the
                // output directory itself.
                val productDataDir = (outputDir.parentFile ?: outputDir).resolve("data")
                // The artifacts are keyed by the output file's base name rather than the preview
                // id. Captures of one preview with different file names therefore get separate
                // artifact sets.
                val productPreviewId = outputFile.nameWithoutExtension
                // The filters are read from system properties on every capture job. When the list
                // is empty, nothing is written.
                val displayFilters = DisplayFilterConfig.fromSystemProperties()
                if (displayFilters.isNotEmpty()) {
                    // A failure here is printed with its exception type and the loop continues, so
                    // one artifact failure never stops later jobs or the device-frame write.
                    try {
                        DisplayFilterDataProducer.writeArtifacts(
                            productDataDir, productPreviewId, outputFile, displayFilters,
                        )
                    } catch (t: Throwable) {
                        System.err.println(
                            "RobolectricRenderTest: displayfilter write failed for " +
                                "${testBase.preview.id}: ${t.javaClass.simpleName}: ${t.message}",
                        )
                    }
                }
                // Device-frame artifacts are written only when the system properties yield a
                // config. Device art is read through a cache rooted at the config's cache
                // directory.
                val deviceFrame = DeviceFrameConfig.fromSystemProperties()
                if (deviceFrame != null) {
                    try {
                        DeviceFrameDataProducer.writeArtifacts(
                            productDataDir, productPreviewId, outputFile,
                            testBase.preview.params.device, deviceFrame,
                            CachedDeviceArtSource(deviceFrame.cacheDir),
                        )
                    } catch (t: Throwable) {
                        System.err.println(
                            "RobolectricRenderTest: deviceframe write failed for " +
                                "${testBase.preview.id}: ${t.javaClass.simpleName}: ${t.message}",
                        )
                    }
                }
            }
            // This counter counts capture jobs only. Data-product jobs leave it unchanged.
            if (job is RobolectricRenderTestBase.CaptureRenderJob) captureIdx++
        }
    }

}
