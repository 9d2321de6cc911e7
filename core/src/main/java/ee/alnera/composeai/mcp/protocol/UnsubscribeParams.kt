/*
 * Serializable unsubscribe parameters carrying a single required uri string field.
 */
package ee.alnera.composeai.mcp.protocol

import kotlinx.serialization.Serializable

@Serializable data class UnsubscribeParams(val uri: String)
