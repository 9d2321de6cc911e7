/*
 * Serializable result of diffing two history entries; only the PNG-hash flag and both metadata
 * JSON values must be supplied.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * The pixel count, similarity, diff image path, semantics and data deltas default to null when
 * omitted.
 */
@Serializable
data class HistoryDiffResult(
  val pngHashChanged: Boolean,
  val fromMetadata: JsonElement,
  val toMetadata: JsonElement,
  val diffPx: Long? = null,
  val ssim: Double? = null,
  val diffPngPath: String? = null,
  val semanticsDelta: SemanticsDelta? = null,
  /** History-aware structured-data delta. */
  val dataDelta: HistoryDataDelta? = null,
)
