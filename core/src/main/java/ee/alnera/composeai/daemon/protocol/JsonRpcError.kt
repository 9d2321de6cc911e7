/*
 * Serializable JSON-RPC error object: integer code, message, and optional arbitrary JSON data
 * defaulting to null.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class JsonRpcError(
  val code: Int,
  val message: String,
  val data: JsonElement? = null,
)
