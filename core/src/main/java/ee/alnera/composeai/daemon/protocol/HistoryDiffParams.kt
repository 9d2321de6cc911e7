/*
 * Serializable diff request between from and to; mode defaults to METADATA, ref to null.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

@Serializable
data class HistoryDiffParams(
  val from: String,
  val to: String,
  val mode: HistoryDiffMode = HistoryDiffMode.METADATA,
  val ref: String? = null,
)
