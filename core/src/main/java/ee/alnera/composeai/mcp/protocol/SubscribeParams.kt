/*
 * Serializable parameters carrying exactly one required uri string, which has no default value.
 */
package ee.alnera.composeai.mcp.protocol

import kotlinx.serialization.Serializable

@Serializable
internal data class SubscribeParams(val uri: String)
