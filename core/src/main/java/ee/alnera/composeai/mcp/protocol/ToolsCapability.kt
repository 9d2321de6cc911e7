/*
 * Serializable tools capability whose listChanged flag defaults to false when absent from input.
 */
package ee.alnera.composeai.mcp.protocol

import kotlinx.serialization.Serializable

@Serializable data class ToolsCapability(val listChanged: Boolean = false)
