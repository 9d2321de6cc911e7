package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** An error reported for a failed render. */
@Serializable
public data class RenderError(
  /** Category of the failure. */
  val kind: RenderErrorKind,
  /** Short human message. */
  val message: String,
  /** Full stack trace. Optional. */
  val stackTrace: String? = null,
  /** Optional hint on how to resolve the failure. */
  val suggestion: String? = null,
)
