package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** Params that stop an interactive frame stream. */
@Serializable
data class InteractiveStopParams(
  val frameStreamId: String,
)
