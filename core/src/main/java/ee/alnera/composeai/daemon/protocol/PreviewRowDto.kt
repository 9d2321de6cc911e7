package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * One row in a [PreviewRowsResult].
 *
 * @property index Position of the row.
 * @property label Display label of the row.
 * @property id Identifier of the row.
 */
@Serializable
data class PreviewRowDto(
  val index: Int,
  val label: String,
  val id: String,
)
