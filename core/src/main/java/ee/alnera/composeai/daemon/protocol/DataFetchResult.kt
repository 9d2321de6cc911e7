package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** Answer to a data product fetch: inline [payload] or a file [path]. */
@Serializable
data class DataFetchResult(
  val kind: String,
  val schemaVersion: Int,
  val payload: JsonElement? = null,
  val path: String? = null,
)
