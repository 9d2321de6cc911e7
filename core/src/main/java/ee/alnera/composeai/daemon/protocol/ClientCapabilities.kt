/*
 * Serializable data holder carrying two required boolean flags: visibility and metrics.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
data class ClientCapabilities(val visibility: Boolean, val metrics: Boolean)
