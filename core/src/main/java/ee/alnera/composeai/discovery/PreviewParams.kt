package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * The `@Preview` parameters of a discovered preview, plus its `@PreviewParameter` provider.
 * Every field may be omitted. A null or non-positive size wraps that axis.
 */
@Serializable
data class PreviewParams(
  val name: String? = null,
  val device: String? = null,
  val widthDp: Int? = null,
  val heightDp: Int? = null,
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
  val kind: PreviewKind = PreviewKind.COMPOSE,
)
