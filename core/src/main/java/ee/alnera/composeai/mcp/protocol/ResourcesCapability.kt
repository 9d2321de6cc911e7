/*
 * Serializable resource capability flags; subscribe and listChanged each default to false when
 * omitted.
 */
package ee.alnera.composeai.mcp.protocol

import kotlinx.serialization.Serializable

@Serializable
internal data class ResourcesCapability(
  val subscribe: Boolean = false,
  val listChanged: Boolean = false,
)
