package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** A requested preview that was not queued, and why. */
@Serializable
data class RejectedRender(
  val id: String,
  val reason: String,
)
