/*
 * Serializable result of a history prune: the removed entry ids and the bytes freed.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
public data class HistoryPruneSourceResult(
  val removedEntryIds: List<String>,
  val freedBytes: Long,
)
