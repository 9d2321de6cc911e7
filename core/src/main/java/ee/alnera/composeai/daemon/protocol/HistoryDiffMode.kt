package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** How deep a history diff goes: metadata only, or pixels too. */
@Serializable
enum class HistoryDiffMode {
  @SerialName("metadata") METADATA,
  @SerialName("pixel") PIXEL,
}
