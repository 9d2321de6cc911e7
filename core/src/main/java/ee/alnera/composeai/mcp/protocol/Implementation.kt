/*
 * Serializable name and version pair; InitializeParams carries one as optional clientInfo.
 */
package ee.alnera.composeai.mcp.protocol

import kotlinx.serialization.Serializable

@Serializable
data class Implementation(
  val name: String,
  val version: String,
)
