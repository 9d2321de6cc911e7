/*
 * Serializable initialize request parameters: protocolVersion is required, while capabilities and
 * clientInfo fall back to defaults.
 */
package ee.alnera.composeai.mcp.protocol

import kotlinx.serialization.Serializable

@Serializable
data class InitializeParams(
  val protocolVersion: String,
  val capabilities: ClientCapabilities = ClientCapabilities(),
  val clientInfo: Implementation? = null,
)
