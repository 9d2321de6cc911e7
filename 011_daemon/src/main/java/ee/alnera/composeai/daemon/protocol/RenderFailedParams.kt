package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** Parameters reported when a render fails. */
@Serializable
public data class RenderFailedParams(
  val id: String,
  val error: RenderError,
)
