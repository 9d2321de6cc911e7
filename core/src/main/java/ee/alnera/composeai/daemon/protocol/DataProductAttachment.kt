package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** A data product attached to a render notification: inline [payload] or a file [path]. */
@Serializable
data class DataProductAttachment(
  val kind: String,
  val schemaVersion: Int,
  val payload: JsonElement? = null,
  val path: String? = null,
)
