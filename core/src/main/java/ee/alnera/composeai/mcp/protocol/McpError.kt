package ee.alnera.composeai.mcp.protocol

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/** JSON-RPC 2.0 error object. */
@Serializable
public data class McpError(
  val code: Int,
  val message: String,
  val data: JsonElement? = null,
)
