package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/** One changed semantics field of a node; `from` / `to` are null when absent on that side. */
@Serializable
data class SemanticsFieldChange(
  val field: String,
  val from: String? = null,
  val to: String? = null,
)
