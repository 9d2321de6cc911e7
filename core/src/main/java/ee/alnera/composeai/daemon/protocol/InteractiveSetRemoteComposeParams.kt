/*
 * Serializable parameters that pair a frame stream id with a RemoteComposeChange, which must
 * itself be serializable.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
data class InteractiveSetRemoteComposeParams(
  val frameStreamId: String,
  val change: RemoteComposeChange
)
