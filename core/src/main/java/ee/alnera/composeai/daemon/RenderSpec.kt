package ee.alnera.composeai.daemon

import ee.alnera.composeai.daemon.protocol.PreviewOverrides
import ee.alnera.composeai.discovery.PreviewKind
import ee.alnera.composeai.discovery.PreviewKnob
import kotlinx.serialization.Serializable

/** Everything the renderer needs to paint one preview, resolved from its manifest entry. */
@Serializable
data class RenderSpec(
  val id: String,
  val className: String,
  val functionName: String,
  val widthPx: Int,
  val heightPx: Int,
  val density: Float,
  val wrapWidth: Boolean = false,
  val wrapHeight: Boolean = false,
  val showBackground: Boolean = false,
  val backgroundColor: Long = 0L,
  val device: String? = null,
  val outputBaseName: String? = null,
  val locale: String? = null,
  val fontScale: Float? = null,
  val uiMode: SpecUiMode? = null,
  val overrides: PreviewOverrides? = null,
  val previewKind: PreviewKind? = null,
  val name: String? = null,
  val wrapperClassName: String? = null,
  val previewParameterProviderClassName: String? = null,
  val previewParameterLimit: Int = Int.MAX_VALUE,
  val previewParameterRow: String? = null,
  val captureAdvanceMs: Long? = null,
  val clearBackground: Boolean = false,
  val inspectionMode: Boolean? = null,
  val knobs: List<PreviewKnob> = emptyList(),
  val renderMode: String? = null,
) {
  /** A non-default UI mode to render in. */
  enum class SpecUiMode { DARK }
}
