/*
 * Loads the preview class through the supplied class loader, resolves its composable and
 * arguments, and hosts it in a full-size box painted with the resolved background colour. The
 * content sits under composition locals for inspection mode, image loading, locale, background
 * clearing and, for long captures only, reduced motion. The test's main clock is paused before
 * content is set, advanced once manually, and then the long or GIF scroll-capture helper runs
 * against the rule. The helper's return value is written into the shared handled flag.
 */
package ee.alnera.composeai.daemon

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidedValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.test.ext.junit.rules.ActivityScenarioRule
import ee.alnera.composeai.preview.slots.LocalPreviewBackgroundCleared
import ee.alnera.composeai.renderer.CoilPreviewSupport
import ee.alnera.composeai.renderer.LocaleCompositionLocals
import ee.alnera.composeai.renderer.PreviewHostTheme
import ee.alnera.composeai.renderer.WearReduceMotionLocal
import ee.alnera.composeai.renderer.handleGifCapture
import ee.alnera.composeai.renderer.handleLongCapture
import java.io.File
import kotlin.jvm.internal.Ref
import org.junit.runners.model.Statement

/**
 * Renders a `scroll-long` or `scroll-gif` capture scenario, driving the
 * scroll via [RenderEngine.toRendererScrollCapture].
 *
 * [handled] is set to whether the capture for the spec's render mode was
 * handled; any other render mode leaves it `false`.
 */
class ScrollScenarioStatement(
    private val rule: androidx.compose.ui.test.junit4.AndroidComposeTestRule<
            ActivityScenarioRule<ComponentActivity>,
            ComponentActivity
        >,
    private val spec: RenderSpec,
    private val classLoader: ClassLoader,
    private val renderEngine: RenderEngine,
    private val handled: Ref.BooleanRef,
    private val scroll: ScrollCaptureDto,
    private val previewId: String,
    private val isRound: Boolean,
    private val outputFile: File,
) : Statement() {

    override fun evaluate() {
        // Auto-advance is switched off before setContent so that no frames pass until the explicit
        // advanceTimeBy below, which gives the capture a known starting time.
        rule.mainClock.autoAdvance = false

        // Passing true runs the class's static initializers, resolved through the supplied class
        // loader.
        val clazz = Class.forName(spec.className, true, classLoader)
        val (composableMethod, previewArgs) =
            resolvePreviewInvocation(clazz, spec)

        val bgArgb = renderEngine.resolveBackgroundColor(spec).toArgb()
        PreviewHostTheme.applyTo(rule.activity)
        CoilPreviewSupport.installIfPresent(rule.activity)

        val heightDp = renderEngine.pxToDp(spec.heightPx, spec.density)
        // The reduce-motion local is looked up only for scroll-long; for scroll-gif it stays null,
        // so no reduce-motion value is provided.
        val reduceMotionLocal =
            if (spec.renderMode == "scroll-long") {
                WearReduceMotionLocal.get(classLoader)
            } else null
        rule.setContent {
            // Optional providers are added only when their lookup returns non-null, so a missing
            // Coil handler or locale override adds nothing to the provider list.
            val extras = buildList<ProvidedValue<*>> {
                add(LocalInspectionMode.provides(false))
                CoilPreviewSupport.previewHandlerProvidedValue()?.let { add(it) }
                LocaleCompositionLocals.providedValue(
                    LocalConfiguration.current,
                    classLoader
                )?.let { add(it) }
                add(LocalPreviewBackgroundCleared.provides(spec.clearBackground))
                // When present, this local is forced to true for the whole preview tree.
                if (reduceMotionLocal != null) add(reduceMotionLocal.provides(true))
            }
            CompositionLocalProvider(*extras.toTypedArray()) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(bgArgb)),
                    contentAlignment = Alignment.TopStart,
                ) {
                    InvokeWithOptionalWrapper(
                        composableMethod,
                        spec.wrapperClassName,
                        spec.overrides?.themeProvider,
                        previewArgs,
                    )
                }
            }
        }

        // Moves the paused clock forward by captureAdvanceMs, or by 32 ms when the spec leaves it
        // null, before scrolling begins.
        rule.mainClock.advanceTimeBy(spec.captureAdvanceMs ?: 32L)

        handled.element =
            if (spec.renderMode == "scroll-long") {
                handleLongCapture(
                    rule,
                    renderEngine.toRendererScrollCapture(scroll),
                    previewId,
                    heightDp,
                    isRound,
                    outputFile,
                )
            } else if (spec.renderMode == "scroll-gif") {
                handleGifCapture(
                    rule,
                    renderEngine.toRendererScrollCapture(scroll),
                    previewId,
                    heightDp,
                    isRound,
                    outputFile,
                )
            } else {
                // Any other render mode reports false without capturing, even though the content
                // above was already composed.
                false
            }
    }
}
