package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Success notification; nullable fields default to null so senders may omit them, and clients must
 * treat absence as not reported.
 */
@Serializable
data class RenderFinishedParams(
    val id: String,
    val pngPath: String,
    val tookMs: Long,
    val metrics: RenderMetrics? = null,
    /**
     * Data products attached to this render, or `null` when none were sent.
     */
    val dataProducts: List<DataProductAttachment>? = null,
    /**
     * Whether this render's payload is identical to a previously-sent payload. `true` means the
     * client can ignore the rest of this notification; `null` when not reported.
     */
    val unchanged: Boolean? = null,
)
