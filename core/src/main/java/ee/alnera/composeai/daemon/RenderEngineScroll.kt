/*
 * RenderEngine's scroll modes: a `mode=scroll-long` or `mode=scroll-gif` request is rendered by
 * ScrollScenarioStatement, which drives the renderer's LONG / GIF scroll capture. The drive's
 * diagnostics go to the warnings sidecar beside the output; a preview with nothing to scroll
 * (NoScrollable) falls back to the still capture.
 */
package ee.alnera.composeai.daemon

import ee.alnera.composeai.renderer.RenderWarningsSidecar
import ee.alnera.composeai.renderer.ScrollAxis
import ee.alnera.composeai.renderer.ScrollCapture
import ee.alnera.composeai.renderer.ScrollDriveDiagnostics
import ee.alnera.composeai.renderer.ScrollMode
import java.io.File
import kotlin.jvm.internal.Ref

/** The renderer's form of [scroll]. */
fun RenderEngine.toRendererScrollCapture(scroll: ScrollCaptureDto): ScrollCapture =
  ScrollCapture(
    mode = ScrollMode.valueOf(scroll.mode),
    axis = ScrollAxis.valueOf(scroll.axis),
    maxScrollPx = scroll.maxScrollPx,
    reduceMotion = scroll.reduceMotion,
    frameIntervalMs = scroll.frameIntervalMs,
  )

/**
 * Renders a scroll-mode [spec]: the stitched PNG (`scroll-long`) or the GIF (`scroll-gif`).
 * Null for any other mode, and when the preview has nothing to scroll, so that the still path
 * captures it.
 */
internal fun RenderEngine.renderScroll(id: Long, spec: RenderSpec, loader: ClassLoader): RenderResult? {
  val mode = when (spec.renderMode) {
    "scroll-long" -> ScrollMode.LONG
    "scroll-gif" -> ScrollMode.GIF
    else -> return null
  }
  val started = System.currentTimeMillis()
  val baseName = spec.outputBaseName ?: spec.id
  val outputFile = File(outputDir, if (mode == ScrollMode.GIF) "$baseName.gif" else "$baseName.png")
  applyQualifiers(spec)
  val rule = activityComposeRule()
  val handled = Ref.BooleanRef()
  val statement = ScrollScenarioStatement(
    rule, spec, loader, this, handled, ScrollCaptureDto(mode.name), spec.id, isRoundDevice(spec.device), outputFile,
  )
  ScrollDriveDiagnostics.beginPreview()
  evaluateWithPreviewLoader(rule, statement, loader, spec.id)
  val output = if (handled.element) outputFile else File(outputDir, "$baseName.png")
  output.absoluteFile.parentFile.mkdirs()
  RenderWarningsSidecar.writeOrDelete(
    output, emptyList(), emptyList(), emptyList(), emptyList(),
    ScrollDriveDiagnostics.drainPreview(), ScrollDriveDiagnostics.drainSeams(),
  )
  if (!handled.element) return null
  return renderResult(id, loader, outputFile, started)
}
