package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * The [rows] of the preview identified by [previewId].
 */
@Serializable
data class PreviewRowsResult(
  val previewId: String,
  val rows: List<PreviewRowDto>,
)
