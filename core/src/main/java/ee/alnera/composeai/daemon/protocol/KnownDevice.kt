package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** A built-in device a client can offer in a device chooser. */
@Serializable
data class KnownDevice(
  val id: String,
  val name: String,
  val widthDp: Int,
  val heightDp: Int,
  val density: Float,
  val isRound: Boolean = false,
)
