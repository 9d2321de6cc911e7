/*
 * Serializable value holding a PNG-hash-changed flag plus optional diffPx and ssim, which default
 * to null.
 */
package ee.alnera.composeai.daemon.history

import kotlinx.serialization.Serializable

@Serializable
public data class HistoryDelta(
  public val pngHashChanged: Boolean,
  public val diffPx: Long? = null,
  public val ssim: Double? = null,
)
