/*
 * Serializable record of why a semantics input target stayed unresolved; only the code is
 * required, other fields default to null, zero or empty.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
data class SemanticsTargetUnresolvedReason(
  val code: SemanticsTargetUnresolvedCode,
  val target: SemanticsInputTarget? = null,
  val matchCount: Int = 0,
  val candidates: List<SemanticsTargetCandidate> = emptyList(),
)
