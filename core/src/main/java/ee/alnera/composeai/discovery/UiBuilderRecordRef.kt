package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/** Where a catalog component's authored record is kept: the record [id] in [file]. */
@Serializable
data class UiBuilderRecordRef(
  val id: String,
  val file: String = UI_BUILDER_RECORD_FILE,
)
