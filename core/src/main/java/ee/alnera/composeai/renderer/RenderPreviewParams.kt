package ee.alnera.composeai.renderer

import kotlinx.serialization.Serializable

/**
 * The `@Preview` parameters the renderer reads from a manifest entry, mirroring the discovery
 * payload's params. A null or non-positive size wraps that axis.
 */
@Serializable
data class RenderPreviewParams(
  val name: String? = null,
  val device: String? = null,
  val widthDp: Int? = null,
  val heightDp: Int? = null,
  /** Viewport used on a wrapping axis; falls back to the default sandbox size. */
  val wrapSandboxWidthDp: Int? = null,
  val wrapSandboxHeightDp: Int? = null,
  val density: Float? = null,
  val fontScale: Float = 1f,
  val showSystemUi: Boolean = false,
  val showBackground: Boolean = false,
  /** ARGB; 0 means the default background. */
  val backgroundColor: Long = 0L,
  val uiMode: Int = 0,
  val locale: String? = null,
  val wrapperClassName: String? = null,
  val previewParameterProviderClassName: String? = null,
  val previewParameterLimit: Int = Int.MAX_VALUE,
  /** Extra capture area around the preview, in dp. */
  val captureGutter: CaptureGutterDp? = null,
  val kind: PreviewKind = PreviewKind.COMPOSE,
)

/** Capture gutter per side, in dp; `start` / `end` follow the layout direction. */
@Serializable
data class CaptureGutterDp(val start: Int = 0, val top: Int = 0, val end: Int = 0, val bottom: Int = 0)

/** What a preview entry renders; serialized by constant name, as discovery writes it. */
@Serializable
enum class PreviewKind {
  COMPOSE,
  TILE,
  NOTIFICATION,
  GLANCE_APPWIDGET,
  XR_SUBSPACE,
  LOTTIE,
  SVG,
  CATALOG,
  THEME_CATALOG,
  WEAR_THEME_CATALOG,
  ACTIVITY,
  APP_TOUR,
}

/** A data product rendered with the preview; [output] is relative to the output dir's parent. */
@Serializable
data class RenderPreviewArtifact(
  val kind: String,
  val advanceTimeMillis: Long? = null,
  val scroll: ScrollCapture? = null,
  val output: String = "",
  val cost: Float = 1.0f,
)

/** A `@PreviewKnob` parameter: [index] is the composable parameter it feeds. */
@Serializable
data class RenderPreviewKnob(
  val name: String,
  val index: Int,
  val type: String,
  val default: String? = null,
  val options: List<String> = emptyList(),
)
