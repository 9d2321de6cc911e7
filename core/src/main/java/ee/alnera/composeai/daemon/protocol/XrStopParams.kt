/*
 * Serializable parameters holding only the frameStreamId string of a frame stream.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
data class XrStopParams(val frameStreamId: String)
