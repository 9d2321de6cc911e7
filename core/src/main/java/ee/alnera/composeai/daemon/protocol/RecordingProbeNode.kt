package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * One node from a recording's semantics probe.
 *
 * Every field is optional: the string fields default to `null` and [clickable] defaults to `false`.
 */
@Serializable
data class RecordingProbeNode(
  val testTag: String? = null,
  val text: String? = null,
  val contentDescription: String? = null,
  val role: String? = null,
  val clickable: Boolean = false,
  val mergedText: String? = null,
)
