package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Params for the history-added notification.
 *
 * `entry` is kept as an opaque [JsonElement].
 */
@Serializable
data class HistoryAddedParams(
  val entry: JsonElement,
)
