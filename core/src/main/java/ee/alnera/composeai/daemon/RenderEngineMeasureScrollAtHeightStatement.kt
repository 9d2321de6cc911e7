/*
 * Composes a preview inside the Compose test rule and measures its vertical scroll content instead
 * of capturing an image. evaluate loads the preview class, prepares the activity, composes the
 * preview under extra composition locals over a background box, advances the paused clock, then
 * walks the unmerged semantics tree. The result goes into the shared reference, which the caller
 * reads after the statement runs.
 */
package ee.alnera.composeai.daemon

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onRoot
import androidx.test.ext.junit.rules.ActivityScenarioRule
import ee.alnera.composeai.renderer.CoilPreviewSupport
import ee.alnera.composeai.renderer.PreviewHostTheme
import ee.alnera.composeai.renderer.ScrollContentMeasure
import ee.alnera.composeai.renderer.WearReduceMotionLocal
import kotlin.jvm.internal.Ref
import org.junit.runners.model.Statement

/**
 * Boots the preview, fetches the semantics root one-shot, and walks the tree with
 * [ScrollContentMeasure.measureVerticalScroll]. Result lands in [measure]; null leaves the slot
 * empty.
 */
private class RenderEngineMeasureScrollAtHeightStatement(
    private val rule: AndroidComposeTestRule<ActivityScenarioRule<ComponentActivity>, ComponentActivity>,
    private val spec: RenderSpec,
    private val classLoader: ClassLoader,
    private val renderEngine: RenderEngine,
    private val isRound: Boolean,
    private val measure: Ref.ObjectRef<ScrollContentMeasure.Measure?>,
) : Statement() {
    override fun evaluate() {
        // Freezing the test clock means time moves only through the explicit advance below, so
        // animations progress by a fixed amount before measuring.
        rule.mainClock.autoAdvance = false

        // The class is initialized through the supplied loader, so its static initializers run
        // against that loader's classes.
        val clazz = Class.forName(spec.className, true, classLoader)
        // The resolved method and arguments are reused unchanged inside the composition lambda.
        val (composableMethod, previewArgs) = resolvePreviewInvocation(clazz, spec)

        val bgArgb = renderEngine.resolveBackgroundColor(spec).toArgb()
        // Theme and image-loading setup act on the activity, so they happen before content is set.
        PreviewHostTheme.applyTo(rule.activity)
        CoilPreviewSupport.installIfPresent(rule.activity)
        // The reduce-motion local is looked up only for round displays; a null lookup simply adds
        // nothing below.
        val wearReduceMotion = if (isRound) WearReduceMotionLocal.get(classLoader) else null

        rule.setContent {
            androidx.compose.runtime.CompositionLocalProvider(
                *buildList<androidx.compose.runtime.ProvidedValue<*>> {
                    // When the spec leaves inspection mode unset, it defaults to true.
                    add(
                        androidx.compose.ui.platform.LocalInspectionMode provides
                            (spec.inspectionMode ?: true),
                    )
                    CoilPreviewSupport.previewHandlerProvidedValue()?.let { add(it) }
                    // Locale values derive from the current configuration and are added only when
                    // a non-null value comes back.
                    ee.alnera.composeai.renderer.LocaleCompositionLocals.providedValue(
                            LocalConfiguration.current,
                            classLoader,
                        )
                        ?.let { add(it) }
                    add(
                        ee.alnera.composeai.preview.slots.LocalPreviewBackgroundCleared
                            .provides(spec.clearBackground),
                    )
                    // Reduced motion is forced on whenever the local exists.
                    wearReduceMotion?.let { add(it provides true) }
                }
                    .toTypedArray(),
            ) {
                // Content is pinned to the top-start corner over the resolved background colour.
                Box(modifier = Modifier.fillMaxSize().background(Color(bgArgb)), contentAlignment = Alignment.TopStart) {
                    InvokeWithOptionalWrapper(
                        composableMethod,
                        spec.wrapperClassName,
                        spec.overrides?.themeProvider,
                        previewArgs,
                    )
                }
            }
        }
        // Settle, then fetch the unmerged root so per-element `Modifier.semantics { ... }`
        // nodes are reachable, and walk it.
        rule.mainClock.advanceTimeBy(spec.captureAdvanceMs ?: 32L)
        // Any failure while fetching the root becomes null, so measure keeps its prior value
        // rather than the statement throwing; if captureAdvanceMs is null, the clock advances 32
        // ms first.
        val node =
            runCatching { rule.onRoot(useUnmergedTree = true).fetchSemanticsNode() }.getOrNull()
        if (node != null) {
            measure.element = ScrollContentMeasure.measureVerticalScroll(node)
        }
    }
}
