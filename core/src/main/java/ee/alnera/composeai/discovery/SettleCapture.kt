package ee.alnera.composeai.discovery

import kotlinx.serialization.Serializable

/**
 * Settle loop around the capture: taken [afterMs] after the first frame, or once the content is
 * settled within [maxMs] (at most MAX_SETTLE_MS). Priced by [settleCaptureCost].
 */
@Serializable
data class SettleCapture(
  val afterMs: Int = 0,
  val maxMs: Int = DEFAULT_SETTLE_MAX_MS,
)
