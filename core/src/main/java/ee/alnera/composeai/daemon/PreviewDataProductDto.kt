/*
 * Serializable record pairing a kind string with optional scroll capture data, which defaults to
 * null.
 */
package ee.alnera.composeai.daemon

import kotlinx.serialization.Serializable

@Serializable
data class PreviewDataProductDto(
  val kind: String,
  val scroll: ScrollCaptureDto? = null,
)
