package ee.alnera.composeai.mcp.protocol

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Subset of client capabilities. We only expose [experimental], where a
 * client signals capabilities outside the formal MCP set.
 */
@Serializable
data class ClientCapabilities(val experimental: Map<String, JsonElement>? = null)
