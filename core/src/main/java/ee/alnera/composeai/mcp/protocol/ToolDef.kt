/*
 * Serializable tool entry pairing a name and description with an untyped JSON input schema.
 */
package ee.alnera.composeai.mcp.protocol

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable data class ToolDef(val name: String, val description: String, val inputSchema: JsonElement)
