package ee.alnera.composeai.daemon

import kotlinx.serialization.Serializable

/**
 * Scroll capture options; only [mode] is required, the rest fall back to defaults.
 */
@Serializable
public data class ScrollCaptureDto(
    val mode: String,
    val axis: String = "VERTICAL",
    val maxScrollPx: Int = 0,
    val reduceMotion: Boolean = true,
    val frameIntervalMs: Int = 0,
)
