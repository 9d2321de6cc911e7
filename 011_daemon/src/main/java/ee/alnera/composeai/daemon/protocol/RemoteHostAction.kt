package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * firedAtMillis defaults to 0 when omitted from the JSON; payload and handlerId have no default
 * and must always be present.
 */
@Serializable
public data class RemoteHostAction(
  val payload: String,
  val handlerId: Float,
  val firedAtMillis: Long = 0L,
)
