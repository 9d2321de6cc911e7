/*
 * Renders one preview entry to PNG files and writes sidecar files next to the first output.
 * renderPreview works out the sandbox size, gutter, density and Roborazzi options, then resets
 * shared singletons: preview-id channels, override and RemoteCompose declarations, and the
 * per-preview diagnostics. It then renders through AppTourRenderer for activity and app-tour
 * previews, or through renderDefault in one or two passes, and writes the warnings, IR, overrides
 * and RemoteCompose sidecars at the end. renderDefault composes the preview once inside
 * MeasuredWrapBox under a hand-driven compose rule and walks a paused clock forward through the
 * capture jobs in list order. The shared singletons live for the whole JVM, so every reset has to
 * come before the render and every clear has to run after it.
 */
package ee.alnera.composeai.renderer

import android.app.Application
import android.content.ComponentName
import android.content.res.Configuration
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.github.takahirom.roborazzi.RoborazziComposeOptions
import com.github.takahirom.roborazzi.RoborazziOptions
import com.github.takahirom.roborazzi.background
import com.github.takahirom.roborazzi.fontScale
import com.github.takahirom.roborazzi.inspectionMode
import com.github.takahirom.roborazzi.locale
import com.github.takahirom.roborazzi.size
import com.github.takahirom.roborazzi.uiMode
import ee.alnera.composeai.daemon.FocusController
import ee.alnera.composeai.daemon.LauncherWidgetMetadataChannel
import ee.alnera.composeai.daemon.isRoundDevice
import ee.alnera.composeai.daemon.roundHalfUpPx
import ee.alnera.composeai.data.overrides.PreviewOverridesPayload
import ee.alnera.composeai.data.pseudolocale.LocaleDirection
import ee.alnera.composeai.data.pseudolocale.Pseudolocale
import ee.alnera.composeai.data.render.IrSidecarChannel
import ee.alnera.composeai.data.render.LinkBufferComposer
import ee.alnera.composeai.data.render.PreviewBackground
import ee.alnera.composeai.data.render.previewOrientationQualifier
import ee.alnera.composeai.data.render.previewSizeQualifiers
import ee.alnera.composeai.overrides.PreviewOverrideController
import java.io.File
import org.junit.Test
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows

/**
 * Renders a `@Preview` via Robolectric + Roborazzi.
 *
 * Uses the Compose UI test rule (createAndroidComposeRule) which provides full Compose runtime
 * including rememberCoroutineScope and other features needed for interactive previews.
 */
abstract class RobolectricRenderTestBase(
  private val preview: RenderPreviewEntry,
  private val previewArgs: List<Any?>,
) {
  /**
   * The sandbox sizes are the last fallback when neither an explicit size nor a wrap-sandbox size
   * is positive. CAPTURE_ADVANCE_MS is the step passed to settleCaptureTargetMs when a settle
   * capture's target time is worked out.
   */
  companion object {
    private const val SANDBOX_WIDTH_DP = 400
    private const val SANDBOX_HEIGHT_DP = 800
    private const val CAPTURE_ADVANCE_MS = 32L
    private const val REDUCE_MOTION_FLIP_SETTLE_MS = 128L
  }

  /**
   * This is the JUnit entry point, and each instance renders the single preview it was built with.
   * Anything thrown inside the try block, FontFallbackException included, is logged and written to
   * the error sidecar rather than failing the test.
   */
  @Test
  fun renderPreview() {
    // A non-null description from applyAndDescribe is logged to stderr; a null result logs
    // nothing.
    LinkBufferComposer.applyAndDescribe(javaClass.classLoader)?.let { System.err.println(it) }
    // The system property overrides the output directory, and a relative default is used when it
    // is unset.
    val outputDir = File(System.getProperty("composeai.render.outputDir") ?: "build/compose-previews/renders")
    outputDir.mkdirs()

    val params = preview.params
    // A missing or non-positive size means the axis wraps its content; the sandbox then falls
    // back to `wrapSandboxWidthDp` / `wrapSandboxHeightDp`, and finally to the default sandbox size.
    val wrapContentWidth = params.widthDp == null || params.widthDp <= 0
    val wrapContentHeight = params.heightDp == null || params.heightDp <= 0
    // Example: widthDp null with wrapSandboxWidthDp 360 wraps and pins 360. widthDp 0 with no wrap
    // size wraps and falls through to 400.
    val pinnedWidthDp = params.widthDp?.takeIf { it > 0 } ?: params.wrapSandboxWidthDp?.takeIf { it > 0 } ?: SANDBOX_WIDTH_DP
    val pinnedHeightDp = params.heightDp?.takeIf { it > 0 } ?: params.wrapSandboxHeightDp?.takeIf { it > 0 } ?: SANDBOX_HEIGHT_DP
    // The round-device crop and qualifier apply only to COMPOSE previews in this path.
    val isRound = isRoundDevice(params.device) && params.kind == PreviewKind.COMPOSE
    // toBooleanStrictOrNull accepts only "true" or "false", so any other value, or a missing
    // property, leaves inspection mode on.
    val isInspectionMode = System.getProperty("composeai.render.inspectionMode")?.toBooleanStrictOrNull() ?: true
    val captureGutter = params.captureGutter ?: CaptureGutterDp()
    // The gutter is converted at density 2 when the preview names no density, the same default
    // renderDefault uses.
    val captureGutterDensity = params.density ?: 2f
    val captureExtraWidthDp = captureGutterAxisDp(captureGutter.start, captureGutter.end, captureGutterDensity)
    val captureExtraHeightDp = captureGutterAxisDp(captureGutter.top, captureGutter.bottom, captureGutterDensity)

    val options = RoborazziComposeOptions.Builder().apply {
      // The capture size is the pinned viewport plus the gutter on each axis, so the gutter never
      // eats into the preview's own area.
      size(pinnedWidthDp + captureExtraWidthDp, pinnedHeightDp + captureExtraHeightDp)
      if (isRound) {
        addOption(RoundScreenOption)
      }
      // Font scale and ui mode via Roborazzi options
      if (params.fontScale != 1f) {
        // A scale of 1 is the default, so it is not passed on.
        fontScale(params.fontScale)
      }
      if (params.uiMode != 0) {
        // A uiMode of 0 sets nothing, which leaves Roborazzi's own default in place.
        uiMode(params.uiMode)
      }
      params.locale?.let { locale(it) }
      // A fully transparent backing colour leaves the capture background transparent; any other
      // colour paints the whole capture with it.
      val backgroundArgb = resolveBackgroundColor(params).toArgb()
      if (backgroundArgb == 0) {
        background(false, 0L)
      } else {
        // toArgb yields a signed Int, and the mask stops sign extension. Opaque white (-1) becomes
        // 0xFFFFFFFF rather than a negative Long.
        background(true, backgroundArgb.toLong() and 0xFFFFFFFFL)
      }
      inspectionMode(isInspectionMode)
    }.build()
    // Round devices get their capture cropped to the device shape.
    val roborazziOptions = RoborazziOptions(
      recordOptions = RoborazziOptions.RecordOptions(
        applyDeviceCrop = isRound,
      ),
    )

    // The first capture's file, or else the first data product's file, anchors every sidecar. At
    // least one capture or data product must exist, because first() throws on an empty list.
    val firstPng = preview.captures.firstOrNull()?.let { outputFileFor(it, outputDir) }
      ?: outputFileFor(preview.dataProducts.first(), outputDir)
    // Sidecars from an earlier run are removed up front, so only what this render writes remains
    // next to the PNG.
    RenderErrorSidecar.deleteStale(firstPng)
    RenderWarningsSidecar.deleteStale(firstPng)
    deleteStaleIrSidecars(firstPng)
    // Tell the launcher-widget and IR channels which preview is rendering. Both are cleared in
    // the finally block so a stale id never leaks into the next preview in the same JVM.
    LauncherWidgetMetadataChannel.setCurrentPreviewId(preview.id)
    // Both channels are keyed by this id until the finally block resets them.
    IrSidecarChannel.setCurrentPreviewId(preview.id)
    // Drop declarations left over from a prior preview.
    PreviewOverrideController.clearDeclarations()
    clearRemoteComposeDeclarations()
    // Seed the preview's initial overrides before the first composition.
    PreviewOverrideController.set(overrideSeedMap(preview))
    // Record each declared knob as an override declaration.
    for (declaration in PreviewKnobBake.declarations(
      preview.knobs, overrideSeedMap(preview),
    )) {
      PreviewOverrideController.record(declaration)
    }
    // Reset the per-render diagnostic state so nothing from a previous preview ends up in this
    // one's sidecar.
    FontResolutionDiagnostics.beginPreview()
    CoilLoadDiagnostics.beginPreview()
    VisualSettleDiagnostics.beginPreview()
    ScrollDriveDiagnostics.beginPreview()
    try {
      // This path sets qualifiers from the pinned size without the gutter, and it takes roundness
      // from the device alone, whatever the kind.
      if (params.kind == PreviewKind.ACTIVITY || params.kind == PreviewKind.APP_TOUR) {
        applyPreviewQualifiers(pinnedWidthDp, pinnedHeightDp, isRoundDevice(params.device), params.locale, params.uiMode, params.density)
        RuntimeEnvironment.setFontScale(params.fontScale)
        // Activity previews use their own rendering path
        AppTourRenderer.render(preview, outputDir, roborazziOptions)
      } else if (settledStillNeedsOwnPass(preview.captures)) {
        // Captures without a settle share one pass; the settle captures get a second pass of
        // their own.
        renderDefault(
          params,
          pinnedWidthDp,
          pinnedHeightDp,
          wrapContentWidth,
          wrapContentHeight,
          outputDir,
          roborazziOptions,
          options,
          isInspectionMode,
          jobFilter = { !it.carriesSettle },
        )
        renderDefault(
          params,
          pinnedWidthDp,
          pinnedHeightDp,
          wrapContentWidth,
          wrapContentHeight,
          outputDir,
          roborazziOptions,
          options,
          isInspectionMode,
          jobFilter = { it.carriesSettle },
        )
      } else {
        // All captures share one render.
        renderDefault(
          params,
          pinnedWidthDp,
          pinnedHeightDp,
          wrapContentWidth,
          wrapContentHeight,
          outputDir,
          roborazziOptions,
          options,
          isInspectionMode,
        )
      }
      // Diagnostics are drained only after every pass has finished, so fallbacks from both passes
      // are counted.
      val fallbacks = FontResolutionDiagnostics.drainPreview()
      if (fallbacks.isNotEmpty() && FontResolutionDiagnostics.failOnFallback) {
        // The throw lands in the catch below, so the error sidecar is written and the warnings and
        // IR sidecars are skipped.
        throw FontFallbackException(fallbacks)
      }
      // Font fallbacks, Coil loads, visual settles and scroll drives share one warnings sidecar.
      RenderWarningsSidecar.writeOrDelete(
        firstPng,
        fallbacks,
        CoilLoadDiagnostics.drainPreview(),
        VisualSettleDiagnostics.drainPreview(),
        VisualSettleDiagnostics.drainPinned(),
        ScrollDriveDiagnostics.drainPreview(),
        ScrollDriveDiagnostics.drainSeams(),
      )
      // IR, overrides and RemoteCompose sidecars belong next to the first capture's PNG.
      writeIrSidecar(firstPng, preview.id)
      // These run only on success; a failed render leaves just the error sidecar and the
      // stale-cleared state.
      writeOverridesSidecar(firstPng)
      writeRemoteComposeSidecar(firstPng)
    } catch (t: Throwable) {
      // The message is logged with the preview's class and function so a failure can be traced
      // among many renders in one run.
      System.err.println("Render failed for ${preview.className}.${preview.functionName}: ${t.message}")
      RenderErrorSidecar.write(firstPng, t)
    } finally {
      // Runs whatever the outcome, so a failed render can't leak the id into the next preview.
      LauncherWidgetMetadataChannel.setCurrentPreviewId(null)
      // Drop any IR bytes still left in the channel for this preview.
      IrSidecarChannel.consume(preview.id)
      // The IR bytes are consumed before the id is cleared, so the lookup still uses this
      // preview's id.
      IrSidecarChannel.setCurrentPreviewId(null)
    }
  }

  /**
   * Deletes the `.rc`, `.tilelayout` and `.tileresources` sidecars left next to [pngFile] by an
   * earlier run, so a render that doesn't emit one never leaves an outdated file behind.
   */
  private fun deleteStaleIrSidecars(pngFile: File) {
    // A file without a parent directory has no sidecars to look for.
    val parent = pngFile.parentFile ?: return
    val stem = pngFile.nameWithoutExtension
    for (suffix in listOf("rc", "tilelayout", "tileresources")) {
      // Example: for "Button.png" this checks "Button.rc", "Button.tilelayout" and
      // "Button.tileresources".
      val sidecar = File(parent, "$stem.$suffix")
      if (sidecar.isFile) {
        // A file that can't be deleted is only logged, so cleanup never aborts the render.
        if (!sidecar.delete()) System.err.println("Failed to delete stale IR sidecar: ${sidecar.absolutePath}")
      }
    }
  }

  /** Writes the IR bytes captured for [previewId] (RemoteCompose or ProtoLayout) next to the PNG. */
  private fun writeIrSidecar(pngFile: File, previewId: String) {
    // When the channel holds nothing for this id, nothing is written, and the stale files removed
    // earlier stay gone.
    val ir = IrSidecarChannel.consume(previewId) ?: return
    try {
      val parent = pngFile.parentFile ?: return
      val stem = pngFile.nameWithoutExtension
      // A format other than these two is ignored without a file or a log line.
      when (ir.format) {
        "remotecompose" -> {
          File(parent, "$stem.rc").writeBytes(ir.bytes)
        }
        "protolayout" -> {
          File(parent, "$stem.tilelayout").writeBytes(ir.bytes)
          // Optional companion carrying the tile's resources.
          ir.resourcesBytes?.let { File(parent, "$stem.tileresources").writeBytes(it) }
        }
        else -> Unit
      }
    } catch (t: Throwable) {
      // A write failure is logged and not rethrown, so it can't turn a finished render into an
      // error sidecar.
      System.err.println("Failed to write IR sidecar for $previewId: ${t.message}")
    }
  }

  /**
   * Writes the declarations PreviewOverrideController recorded for this render, cleared and then
   * seeded in renderPreview, as "<stem>.overrides.json" next to the PNG. For example, "Card.png"
   * gets "Card.overrides.json".
   */
  private fun writeOverridesSidecar(pngFile: File) {
    val declarations = PreviewOverrideController.declarations()
    val parent = pngFile.parentFile ?: return
    val sidecar = File(parent, "${pngFile.nameWithoutExtension}.overrides.json")
    try {
      if (declarations.isEmpty()) {
        // Nothing to record: don't write an empty sidecar, and remove a stale one.
        if (sidecar.isFile) {
          if (!sidecar.delete()) System.err.println("Failed to delete stale overrides sidecar: ${sidecar.absolutePath}")
        }
        return
      }
      // Encoding and write errors fall into the catch below and are only logged.
      val payload = PreviewOverridesPayload(declarations)
      sidecar.writeText(overridesSidecarJson.encodeToString(PreviewOverridesPayload.serializer(), payload))
    } catch (t: Throwable) {
      System.err.println("Failed to write overrides sidecar: ${t.message}")
    }
  }

  /**
   * Clears RemoteCompose declarations from a previous render. The controller is looked up by
   * reflection because it may not be on the classpath.
   */
  private fun clearRemoteComposeDeclarations() {
    try {
      // getField("INSTANCE") reads the static field of a Kotlin object, and the null receiver
      // works because that field is static.
      val cls = Class.forName("ee.alnera.composeai.daemon.RemoteComposeController")
      val instance = cls.getField("INSTANCE").get(null)
      cls.getMethod("clearDeclarations").invoke(instance)
    } catch (_: ClassNotFoundException) {
      // Controller not on the runtime classpath.
    } catch (_: ReflectiveOperationException) {
      // Controller present but without the expected shape.
    }
  }

  /**
   * Reads the RemoteCompose declarations recorded during this render from `RemoteComposeController`
   * (by reflection, as the controller is optional) and writes them to a
   * `<basename>.remotecompose.json` sidecar next to the PNG.
   */
  private fun writeRemoteComposeSidecar(pngFile: File) {
    val parent = pngFile.parentFile ?: return
    val sidecar = File(parent, "${pngFile.nameWithoutExtension}.remotecompose.json")
    // json is null both when the controller is absent and when declarationsJson returns null;
    // either way the stale sidecar is deleted.
    val json: String? = try {
      val cls = Class.forName("ee.alnera.composeai.daemon.RemoteComposeController")
      val instance = cls.getField("INSTANCE").get(null)
      cls.getMethod("declarationsJson").invoke(instance) as String?
    } catch (_: ClassNotFoundException) {
      null
    } catch (_: ReflectiveOperationException) {
      null
    }
    try {
      if (json == null) {
        // Nothing to record: don't write an empty sidecar, and remove a stale one.
        if (sidecar.isFile) {
          if (!sidecar.delete()) System.err.println("Failed to delete stale remotecompose sidecar: ${sidecar.absolutePath}")
        }
        return
      }
      // The string is written as returned, with no re-encoding.
      sidecar.writeText(json)
    } catch (t: Throwable) {
      System.err.println("Failed to write remotecompose sidecar: ${t.message}")
    }
  }

  private fun outputFileFor(capture: RenderPreviewCapture, outputDir: File): File {
    // Only the last path segment is kept, so "renders/ui/Button.png" becomes "Button.png" in
    // outputDir. An empty segment, from "" or a trailing "/", falls back to "<preview id>.png".
    val basename = capture.renderOutput.substringAfterLast('/').ifEmpty { "${preview.id}.png" }
    return File(outputDir, basename)
  }

  /**
   * A product's output path is resolved against outputDir's parent, or against outputDir itself
   * when it has none. With outputDir "build/compose-previews/renders", the output "data/a.json"
   * lands in "build/compose-previews/data/a.json".
   */
  private fun outputFileFor(product: RenderPreviewArtifact, outputDir: File): File =
    File(outputDir.parentFile ?: outputDir, product.output)

  /**
   * Gives captures and data products one shape for the capture loop. The settle members default to
   * null and false, so only captures carry settle timing.
   */
  private sealed interface RenderJob {
    val advanceTimeMillis: Long?
    val scroll: ScrollCapture?
    val outputFile: File
    val settleTargetMs: Long?
      get() = null
    val hasExactSettle: Boolean
      get() = false
    val carriesSettle: Boolean
      get() = false
  }

  private data class CaptureRenderJob(
    val capture: RenderPreviewCapture,
    override val outputFile: File,
  ) : RenderJob {
    override val advanceTimeMillis: Long? = capture.advanceTimeMillis
    override val scroll: ScrollCapture? = capture.scroll
    /**
     * A capture without a settle has a null target, and the loop then falls back to
     * advanceTimeMillis.
     */
    override val settleTargetMs: Long? = capture.settle?.let { settle ->
      settleCaptureTargetMs(
        settle.afterMs,
        settle.maxMs,
        CAPTURE_ADVANCE_MS,
      )
    }
    override val hasExactSettle: Boolean = (capture.settle?.afterMs ?: 0) > 0
    /**
     * This flag is what the two-pass split in renderPreview filters on.
     */
    override val carriesSettle: Boolean = capture.settle != null
  }

  private data class ProductRenderJob(
    val product: RenderPreviewArtifact,
    override val outputFile: File,
  ) : RenderJob {
    override val advanceTimeMillis: Long? = product.advanceTimeMillis
    override val scroll: ScrollCapture? = product.scroll
  }

  /**
   * Each call composes the preview once under a new compose rule and captures the jobs that pass
   * jobFilter in order. Captures come first, then data products, and the clock only ever moves
   * forward.
   */
  private fun renderDefault(
    params: RenderPreviewParams,
    pinnedWidthDp: Int,
    pinnedHeightDp: Int,
    wrapContentWidth: Boolean,
    wrapContentHeight: Boolean,
    outputDir: File,
    roborazziOptions: RoborazziOptions,
    options: RoborazziComposeOptions,
    isInspectionMode: Boolean,
    jobFilter: (RenderJob) -> Boolean = { true },
  ) {
    // Register ComponentActivity with the shadow package manager so the compose rule can launch it.
    val context = ApplicationProvider.getApplicationContext<Application>()
    // Without this entry the compose rule has no activity it can launch under Robolectric.
    val shadowPm = Shadows.shadowOf(context.packageManager)
    shadowPm.addActivityIfNotPresent(
      ComponentName(context.packageName, ComponentActivity::class.java.name),
    )

    // Seed Robolectric's font map with the system-font aliases.
    PixelSystemFontAliases.seedSystemFonts()
    // Emoji support is set up before composition so emoji text can resolve during the first frame.
    EmojiCompatRenderSupport.ensureInitialized(context)

    // This is the same 2f fallback renderPreview uses for the gutter, so both sizes convert alike.
    val robolectricQualifierDensity = params.density ?: 2f
    val robolectricDialogContentGutter = params.captureGutter ?: CaptureGutterDp()
    // The crop gutter depends on reading direction, since start and end swap sides under RTL.
    val robolectricDialogCropGutter = dialogCropGutter(
      params.captureGutter,
      robolectricQualifierDensity,
      previewRendersRtl(params.locale),
    )
    // The target pixel size for each axis is handed to every capture of this pass.
    val capturedFixedAxisTarget = DialogWindowCapture.FixedAxisTarget(
      fixedAxisTargetPx(
        wrapContentWidth,
        params.device != null,
        params.widthDp,
        pinnedWidthDp,
        robolectricDialogContentGutter.start,
        robolectricDialogContentGutter.end,
        robolectricQualifierDensity,
      ),
      fixedAxisTargetPx(
        wrapContentHeight,
        params.device != null,
        params.heightDp,
        pinnedHeightDp,
        robolectricDialogContentGutter.top,
        robolectricDialogContentGutter.bottom,
        robolectricQualifierDensity,
      ),
    )
    // Round and system-UI frames can't be gutter-trimmed.
    val capturedScrollGutterTrim = if (isRoundDevice(params.device) || (params.showSystemUi && params.kind != PreviewKind.TILE)) {
      DialogWindowCapture.GutterTrim()
    } else {
      DialogWindowCapture.GutterTrim(
        robolectricDialogCropGutter,
        if (!wrapContentWidth && params.widthDp != null) (pinnedWidthDp * robolectricQualifierDensity).roundHalfUpPx() else null,
        if (!wrapContentHeight && params.heightDp != null) (pinnedHeightDp * robolectricQualifierDensity).roundHalfUpPx() else null,
      )
    }

    // Apply resource qualifiers for the captured size, gutter included, before the activity starts.
    applyPreviewQualifiers(
      pinnedWidthDp + captureGutterAxisDp(
        robolectricDialogContentGutter.start,
        robolectricDialogContentGutter.end,
        robolectricQualifierDensity,
      ),
      pinnedHeightDp + captureGutterAxisDp(
        robolectricDialogContentGutter.top,
        robolectricDialogContentGutter.bottom,
        robolectricQualifierDensity,
      ),
      isRoundDevice(params.device) && params.kind == PreviewKind.COMPOSE,
      params.locale,
      params.uiMode,
      params.density,
    )
    // The font scale is set after the qualifiers and before the rule launches the activity.
    RuntimeEnvironment.setFontScale(params.fontScale)

    // The rule is never attached as a JUnit rule; it is applied by hand at the end of this method.
    val rule = createAndroidComposeRule<ComponentActivity>()

    // The rule is driven by hand; the description only names the run.
    val description = Description.createTestDescription(javaClass, "renderDefault_${preview.id}")

    // Clear any focus target left over from a previous render in this JVM.
    FocusController.resetForNewSession()

    // These variables let the composition and the layout lambda hand the root view and measured
    // size back to the capture loop. measuredSize stays null until the first measure pass.
    var measuredSize: IntSize? = null
    var capturedRootView: View? = null
    val statement = object : Statement() {
      override fun evaluate() {
        val jobs = buildList<RenderJob> {
          preview.captures.forEach { add(CaptureRenderJob(it, outputFileFor(it, outputDir))) }
          preview.dataProducts.forEach { add(ProductRenderJob(it, outputFileFor(it, outputDir))) }
        }.filter(jobFilter)
        // With no matching jobs the statement returns before setting content, so nothing is
        // composed or captured.
        if (jobs.isEmpty()) return

        // The test clock only moves when a capture asks for it.
        rule.mainClock.autoAdvance = false
        // The content is set once for all jobs, so each capture sees the state the previous
        // captures' time advances left behind.
        rule.setContent {
          capturedRootView = LocalView.current
          CompositionLocalProvider(LocalInspectionMode provides isInspectionMode) {
            MeasuredWrapBox(
              wrapWidth = wrapContentWidth,
              wrapHeight = wrapContentHeight,
              gutter = params.captureGutter ?: CaptureGutterDp(),
              viewportWidthDp = pinnedWidthDp,
              viewportHeightDp = pinnedHeightDp,
              onMeasured = { measuredSize = it },
            ) {
              // The resolved background is painted only behind the preview content, not across the
              // gutter.
              Box(Modifier.background(resolveBackgroundColor(params))) {
                InvokePreview(preview, previewArgs)
              }
            }
          }
        }
        rule.waitForIdle()

        // Example: jobs at 0, 500 and 200 ms advance by 0 and then 500, and the third is captured
        // at 500 because the clock never goes back.
        var elapsedMs = 0L
        for (job in jobs) {
          // A settle target takes precedence over advanceTimeMillis, and a job with neither is
          // captured at the current time.
          val targetMs = job.settleTargetMs ?: job.advanceTimeMillis ?: 0L
          if (targetMs > elapsedMs) {
            rule.mainClock.advanceTimeBy(targetMs - elapsedMs)
            elapsedMs = targetMs
          }
          // Recompositions and effects triggered by the advance finish before the pixels are read.
          rule.waitForIdle()
          DialogWindowCapture.capture(
            rootView = checkNotNull(capturedRootView),
            measuredSize = measuredSize,
            outputFile = job.outputFile,
            roborazziOptions = roborazziOptions,
            fixedAxisTarget = capturedFixedAxisTarget,
            scrollGutterTrim = capturedScrollGutterTrim,
            cropGutter = robolectricDialogCropGutter,
            scroll = job.scroll,
            rule = rule,
            previewId = preview.id,
          )
        }
      }
    }
    // apply wraps the statement with the rule's setup, which launches the activity, and its
    // teardown, and evaluate runs them together.
    rule.apply(statement, description).evaluate()
  }

  /**
   * Applies the preview's locale, layout direction, size, round-screen, night-mode and density
   * qualifiers to Robolectric via [RuntimeEnvironment.setQualifiers].
   */
  private fun applyPreviewQualifiers(
    pinnedWidthDp: Int,
    pinnedHeightDp: Int,
    isRound: Boolean,
    locale: String?,
    uiMode: Int,
    density: Float?,
  ) {
    // A pseudolocale tag renders as its base locale plus the pseudolocale's reading direction.
    val pseudolocale = Pseudolocale.fromTag(locale)
    // Without a pseudolocale the tag is used as given.
    val qualifierLocale = pseudolocale?.baseTag ?: locale
    // Only tags with a known RTL reading direction gain `ldrtl`.
    val qualifierLdrtl = pseudolocale?.isRtl ?: LocaleDirection.isRtl(qualifierLocale)
    val qualifiers = mutableListOf<String>()
    // A blank or null tag adds no locale qualifier.
    if (!qualifierLocale.isNullOrBlank()) qualifiers += qualifierLocale
    if (qualifierLdrtl) qualifiers += "ldrtl"
    qualifiers += previewSizeQualifiers(pinnedWidthDp, pinnedHeightDp)
    if (isRound) qualifiers += "round"
    // A null orientation result adds nothing.
    previewOrientationQualifier(pinnedWidthDp, pinnedHeightDp, null)?.let { qualifiers += it }
    // Only the night bits are looked at; UI_MODE_NIGHT_UNDEFINED adds neither qualifier.
    when (uiMode and Configuration.UI_MODE_NIGHT_MASK) {
      Configuration.UI_MODE_NIGHT_YES -> qualifiers += "night"
      Configuration.UI_MODE_NIGHT_NO -> qualifiers += "notnight"
    }
    if (density != null && density > 0f) {
      // Android's `dpi` qualifier is in dots-per-inch. Density 1.0
      // ≈ 160 dpi.
      qualifiers += "${(density * 160).toInt()}dpi"
    }
    if (qualifiers.isNotEmpty()) {
      // In Robolectric a leading "+" layers these qualifiers onto the current ones rather than
      // replacing them. An empty list leaves the configuration untouched.
      RuntimeEnvironment.setQualifiers("+" + qualifiers.joinToString("-"))
    }
  }

  /**
   * Lays [content] out inside the viewport (pinned on non-wrapping axes), adds the capture
   * gutter around it and reports the resulting size through [onMeasured].
   */
  @Composable
  private fun MeasuredWrapBox(
    wrapWidth: Boolean,
    wrapHeight: Boolean,
    gutter: CaptureGutterDp,
    viewportWidthDp: Int,
    viewportHeightDp: Int,
    onMeasured: (IntSize) -> Unit,
    content: @Composable () -> Unit,
  ) {
    val density = LocalDensity.current
    // The gutter and viewport are converted at the composition's density, so they match the
    // density qualifier applied earlier.
    val startPx = with(density) { gutter.start.dp.roundToPx() }
    val topPx = with(density) { gutter.top.dp.roundToPx() }
    val endPx = with(density) { gutter.end.dp.roundToPx() }
    val bottomPx = with(density) { gutter.bottom.dp.roundToPx() }
    val viewportWidthPx = with(density) { viewportWidthDp.dp.roundToPx() }
    val viewportHeightPx = with(density) { viewportHeightDp.dp.roundToPx() }
    // The keys make the lambda be rebuilt whenever the viewport, wrap flags, gutter or callback
    // change, so measurement never uses stale sizes.
    val measure = remember<MeasureScope.(Measurable, Constraints) -> MeasureResult>(
      viewportWidthPx,
      viewportHeightPx,
      wrapWidth,
      wrapHeight,
      startPx,
      endPx,
      topPx,
      bottomPx,
      onMeasured,
    ) {
      { measurable, constraints ->
        val availWidth = viewportWidthPx.coerceIn(0, constraints.maxWidth)
        val availHeight = viewportHeightPx.coerceIn(0, constraints.maxHeight)
        val wrappedConstraints = Constraints(
          if (wrapWidth) 0 else availWidth,
          availWidth,
          if (wrapHeight) 0 else availHeight,
          availHeight,
        )
        val placeable = measurable.measure(wrappedConstraints)
        // Example: 300px of content with 16px gutters on both sides gives 332px, clamped to the
        // incoming maximum.
        val boxWidth = (placeable.width + startPx + endPx).coerceAtMost(constraints.maxWidth)
        val boxHeight = (placeable.height + topPx + bottomPx).coerceAtMost(constraints.maxHeight)
        // This runs on every measure pass, and the caller keeps the last size reported.
        onMeasured(IntSize(boxWidth, boxHeight))
        // The start gutter sits on the right in RTL layouts.
        val leftPx = if (layoutDirection == LayoutDirection.Rtl) endPx else startPx
        layout(boxWidth, boxHeight) { placeable.place(leftPx, topPx) }
      }
    }
    // propagateMinConstraints passes the layout's minimums to the content, so on a pinned axis the
    // preview fills the viewport exactly.
    Box(
      modifier = Modifier.layout(measure),
      propagateMinConstraints = true,
    ) {
      content()
    }
  }

  /**
   * The same resolution feeds both the Roborazzi backing colour and the Box behind the preview, so
   * the two agree for a given showBackground, colour and night mode.
   */
  private fun resolveBackgroundColor(params: RenderPreviewParams): Color =
    Color(
      PreviewBackground.resolveArgbForUiMode(
        params.showBackground,
        params.backgroundColor,
        params.uiMode,
      ),
    )
}
