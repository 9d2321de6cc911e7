package ee.alnera.composeai.renderer

import ee.alnera.composeai.daemon.protocol.PreviewOverrideValue
import ee.alnera.composeai.daemon.roundHalfUpPx
import ee.alnera.composeai.data.overrides.OverrideVariantSpec
import ee.alnera.composeai.data.pseudolocale.LocaleDirection
import ee.alnera.composeai.data.pseudolocale.Pseudolocale
import kotlin.math.ceil
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/** Whole dp that hold both gutters of one axis once each is rounded to pixels at [density]. */
internal fun captureGutterAxisDp(startDp: Int, endDp: Int, density: Float): Int {
  val px = gutterPx(startDp, density) + gutterPx(endDp, density)
  return if (px == 0) 0 else ceil(px / density).toInt()
}

private fun gutterPx(dp: Int, density: Float): Int = if (dp <= 0) 0 else (dp * density).roundHalfUpPx()

/** The gutter in pixels per physical side; `start` / `end` swap under RTL. Null without a gutter. */
internal fun dialogCropGutter(gutter: CaptureGutterDp?, density: Float, rtl: Boolean): DialogWindowCapture.DialogCropGutter? {
  if (gutter == null || gutter == CaptureGutterDp()) return null
  val start = gutterPx(gutter.start, density)
  val end = gutterPx(gutter.end, density)
  return DialogWindowCapture.DialogCropGutter(
    leftPx = if (rtl) end else start,
    topPx = gutterPx(gutter.top, density),
    rightPx = if (rtl) start else end,
    bottomPx = gutterPx(gutter.bottom, density),
  )
}

/**
 * The pixel size a capture must have on an axis the preview pins (its own size, or the device's
 * when a device is named), gutters included; null on a wrapping axis.
 */
internal fun fixedAxisTargetPx(
  wrap: Boolean,
  hasDevice: Boolean,
  paramDp: Int?,
  pinnedDp: Int,
  gutterStartDp: Int,
  gutterEndDp: Int,
  density: Float,
): Int? {
  if (wrap || (paramDp == null && !hasDevice)) return null
  return (pinnedDp * density).roundHalfUpPx() + gutterPx(gutterStartDp, density) + gutterPx(gutterEndDp, density)
}

/** Whether [locale] (a pseudolocale included) reads right to left. */
internal fun previewRendersRtl(locale: String?): Boolean =
  Pseudolocale.fromTag(locale)?.isRtl ?: LocaleDirection.isRtl(locale)

/**
 * Clock time of a settle capture: exactly [afterMs] when set, else [maxMs] rounded up to whole
 * [stepMs] frames (at least one).
 */
internal fun settleCaptureTargetMs(afterMs: Long, maxMs: Long, stepMs: Long): Long =
  if (afterMs > 0) afterMs else maxOf(1L, (maxMs + stepMs - 1) / stepMs) * stepMs

/** Settle captures need a composition of their own when other captures share the preview. */
internal fun settledStillNeedsOwnPass(captures: List<RenderPreviewCapture>): Boolean =
  captures.any { it.settle != null } && captures.any { it.settle == null }

/** The override values a preview's variant seeds, or null without a variant. */
internal fun overrideSeedMap(preview: RenderPreviewEntry): Map<String, PreviewOverrideValue>? =
  preview.overrides?.toNamedOverrides()

internal val overridesSidecarJson = Json { prettyPrint = true }

/** [OverrideVariantSpec]'s own serializer, named for the manifest the Android renderer reads. */
object AndroidCompatibleOverrideVariantSpecSerializer : KSerializer<OverrideVariantSpec> by OverrideVariantSpec.serializer()
