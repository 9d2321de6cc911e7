/*
 * Serializable request parameters holding one list of string ids, with no default.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
data class SetFocusParams(
  val ids: List<String>,
)
