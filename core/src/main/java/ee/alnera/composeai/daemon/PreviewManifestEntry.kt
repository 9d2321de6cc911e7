/*
 * One preview of the module's previews.json as the daemon reads it, and the render settings it
 * resolves to: a size the preview leaves open wraps its content inside the sandbox size (400x800
 * dp, as the renderer), pixels are dp at the preview's density (2 when unset).
 */
package ee.alnera.composeai.daemon

import android.content.res.Configuration
import ee.alnera.composeai.daemon.protocol.PreviewOverrides
import ee.alnera.composeai.discovery.PreviewKind
import ee.alnera.composeai.renderer.CaptureGutterDp
import ee.alnera.composeai.renderer.RenderPreviewParams
import kotlinx.serialization.Serializable

@Serializable
data class PreviewManifestEntry(
  val id: String,
  val functionName: String,
  val className: String,
  val params: RenderPreviewParams = RenderPreviewParams(),
  /** Per-preview overrides the router layers an inbound request's overrides over. */
  val previewOverrides: PreviewOverrides? = null,
) {
  data class Resolved(
    val widthPx: Int,
    val heightPx: Int,
    val wrapWidth: Boolean,
    val wrapHeight: Boolean,
    val density: Float,
    val showBackground: Boolean,
    val backgroundColor: Long,
    val device: String?,
    val outputBaseName: String,
    val locale: String?,
    val fontScale: Float?,
    val uiMode: Int,
    val overrides: PreviewOverrides?,
    val kind: PreviewKind?,
    val name: String?,
    val wrapperClassName: String?,
    val previewParameterProviderClassName: String?,
    val previewParameterLimit: Int,
    val captureGutter: CaptureGutterDp,
  )

  fun resolved(): Resolved {
    val density = params.density ?: 2f
    val widthDp = params.widthDp?.takeIf { it > 0 } ?: params.wrapSandboxWidthDp?.takeIf { it > 0 } ?: 400
    val heightDp = params.heightDp?.takeIf { it > 0 } ?: params.wrapSandboxHeightDp?.takeIf { it > 0 } ?: 800
    return Resolved(
      widthPx = (widthDp * density).roundHalfUpPx(),
      heightPx = (heightDp * density).roundHalfUpPx(),
      wrapWidth = params.widthDp == null || params.widthDp <= 0,
      wrapHeight = params.heightDp == null || params.heightDp <= 0,
      density = density,
      showBackground = params.showBackground,
      backgroundColor = params.backgroundColor,
      device = params.device,
      outputBaseName = id,
      locale = params.locale,
      fontScale = params.fontScale,
      uiMode = params.uiMode,
      overrides = previewOverrides,
      kind = PreviewKind.entries.firstOrNull { it.name == params.kind.name },
      name = params.name,
      wrapperClassName = params.wrapperClassName,
      previewParameterProviderClassName = params.previewParameterProviderClassName,
      previewParameterLimit = params.previewParameterLimit,
      captureGutter = params.captureGutter ?: CaptureGutterDp(),
    )
  }
}

/** No gutter on any side. */
internal val CaptureGutterDp.isEmpty: Boolean
  get() = start == 0 && top == 0 && end == 0 && bottom == 0

/** Whether [uiMode] (Android's Configuration.uiMode bits) asks for night mode. */
internal fun uiModeIsNight(uiMode: Int): Boolean = uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

/** A previewId naming one row of a parameterized preview: `<baseId>_<row>`. */
internal object PreviewRowAddress {
  data class Split(val baseId: String, val row: String)

  fun split(previewId: String, isParameterized: (String) -> Boolean): Split? {
    val cut = previewId.lastIndexOf('_')
    if (cut <= 0 || cut == previewId.length - 1) return null
    val baseId = previewId.substring(0, cut)
    return if (isParameterized(baseId)) Split(baseId, previewId.substring(cut + 1)) else null
  }
}
