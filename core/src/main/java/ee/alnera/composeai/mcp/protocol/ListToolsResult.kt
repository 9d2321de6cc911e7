package ee.alnera.composeai.mcp.protocol

import kotlinx.serialization.Serializable

/** `tools/list` result body per MCP spec. */
@Serializable public data class ListToolsResult(val tools: List<ToolDef>)
