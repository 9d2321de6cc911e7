/*
 * Serializable parameters reporting removed history ids, bytes freed, and the reason for pruning.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
public data class HistoryPrunedParams(
  val removedIds: List<String>,
  val freedBytes: Long,
  val reason: PruneReasonWire,
)
