package ee.alnera.composeai.daemon

import kotlinx.serialization.Serializable

/** Serialisable `@Preview` parameters of a [PreviewInfoDto]; every field may be omitted. */
@Serializable
data class PreviewParamsDto(
  val name: String? = null,
  val device: String? = null,
  val widthDp: Int? = null,
  val heightDp: Int? = null,
  val fontScale: Float = 1f,
  val showSystemUi: Boolean = false,
  val showBackground: Boolean = false,
  val backgroundColor: Long = 0L,
  val uiMode: Int = 0,
  val locale: String? = null,
)
