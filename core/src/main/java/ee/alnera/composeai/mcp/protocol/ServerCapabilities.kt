package ee.alnera.composeai.mcp.protocol

import kotlinx.serialization.Serializable

// ───────── capabilities ─────────

@Serializable
internal data class ServerCapabilities(
  val tools: ToolsCapability? = null,
  val resources: ResourcesCapability? = null,
)
