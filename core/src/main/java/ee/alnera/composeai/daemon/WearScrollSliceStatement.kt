/*
 * Renders a preview into a live Compose test rule and hands it to WearScrollSvgAssembler, which
 * captures scroll slices into workDir. evaluate loads the preview class, resolves its method and
 * arguments and prepares the activity. It then sets content wrapped in composition locals,
 * slot-table inspection and a full-size background Box. With the main clock paused, it advances a
 * fixed time and waits for idle before assembling. The assembler gets two callbacks: one writes a
 * PNG of the rendered root, the other builds layout and semantics payloads from it.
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
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.github.takahirom.roborazzi.RoborazziOptions
import com.github.takahirom.roborazzi.captureRoboImage
import ee.alnera.composeai.preview.slots.LocalPreviewBackgroundCleared
import ee.alnera.composeai.renderer.CoilPreviewSupport
import ee.alnera.composeai.renderer.LocaleCompositionLocals
import ee.alnera.composeai.renderer.PreviewHostTheme
import ee.alnera.composeai.renderer.WearReduceMotionLocal
import ee.alnera.composeai.renderer.WearScrollSvgAssembler
import java.io.File
import kotlin.jvm.internal.Ref
import org.junit.runners.model.Statement

/**
 * [Statement] that renders the preview through the regular JUnit
 * rule (so we have a live, recomposable compose tree) and then lets
 * [WearScrollSvgAssembler] capture the scroll slices into [workDir],
 * stashing the assembled result in [assembled] for the caller.
 */
internal class WearScrollSliceStatement(
  private val rule: AndroidComposeTestRule<
    ActivityScenarioRule<ComponentActivity>,
    ComponentActivity,
  >,
  private val spec: RenderSpec,
  private val classLoader: ClassLoader,
  private val renderEngine: RenderEngine,
  private val assembled: Ref.ObjectRef<WearScrollSvgAssembler.Assembled?>,
  private val workDir: File,
  private val previewId: String,
  private val slotCapture: PreviewSlotTableCapture,
) : Statement() {
  override fun evaluate() {
    // With auto-advance off, time moves only through the explicit advanceTimeBy call below.
    rule.mainClock.autoAdvance = false

    // The class is initialized through the preview's own classLoader, so it resolves against the
    // preview's classpath.
    val composableClass = Class.forName(spec.className, true, classLoader)
    val (composableMethod, previewArgs) = resolvePreviewInvocation(composableClass, spec)
    val backgroundArgb = renderEngine.resolveBackgroundColor(spec).toArgb()

    PreviewHostTheme.applyTo(rule.activity)
    CoilPreviewSupport.installIfPresent(rule.activity)
    val reduceMotionLocal = WearReduceMotionLocal.get(classLoader)

    rule.setContent {
      val providedValues =
        buildList<ProvidedValue<*>> {
          // A null inspectionMode in the spec means inspection mode is on.
          add(LocalInspectionMode provides (spec.inspectionMode ?: true))
          // Optional locals are added only when their helper returns a value, so the provider list
          // can shrink.
          CoilPreviewSupport.previewHandlerProvidedValue()?.let { add(it) }
          LocaleCompositionLocals.providedValue(LocalConfiguration.current, classLoader)?.let { add(it) }
          add(LocalPreviewBackgroundCleared provides spec.clearBackground)
          // The reduce-motion local is provided as true only when the lookup through classLoader
          // found it.
          reduceMotionLocal?.let { add(it provides true) }
        }
      CompositionLocalProvider(*providedValues.toTypedArray()) {
        InspectablePreviewContent(slotCapture) {
          Box(
            modifier = Modifier.fillMaxSize().background(Color(backgroundArgb)),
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
    }
    // When captureAdvanceMs is null, the clock moves 32 ms before capture.
    rule.mainClock.advanceTimeBy(spec.captureAdvanceMs ?: 32L)
    rule.waitForIdle()

    // The result is published through the Ref for the caller. If either error() call fires, the
    // exception propagates and element is not assigned.
    assembled.element =
      WearScrollSvgAssembler.assemble(
        rule = rule,
        deviceWidthPx = spec.widthPx,
        workDir = workDir,
        captureNodePng = { target ->
          target.parentFile?.mkdirs()
          resolveRenderedCaptureRoot(rule).interaction.captureRoboImage(
            target,
            RoborazziOptions(recordOptions = RoborazziOptions.RecordOptions(applyDeviceCrop = false)),
          )
        },
        producePayload = {
          val root = resolveRenderedCaptureRoot(rule).semanticsRoot
            ?: error("RenderEngine: no semantics root for scroll-slice capture of $previewId")
          val semanticsTree = ComposeSemanticsDataProducer.buildPayload(root, spec.density).root
          val layoutPayload =
            LayoutInspectorDataProducer.buildPayload(
              root,
              slotCapture.snapshot(),
              density = spec.density,
              fontScale = spec.fontScale ?: 1f,
            ) ?: error(
              "RenderEngine: layout tree unreachable for scroll-slice capture of $previewId"
            )
          Pair(layoutPayload.root, semanticsTree)
        },
        previewIdForTrace = previewId,
      )
  }
}
