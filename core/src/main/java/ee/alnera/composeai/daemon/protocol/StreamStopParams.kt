/*
 * Serializable parameters that name one frame stream by its string id.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
public data class StreamStopParams(
  val frameStreamId: String,
)
