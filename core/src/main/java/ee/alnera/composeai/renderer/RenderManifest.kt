package ee.alnera.composeai.renderer

import kotlinx.serialization.Serializable

/**
 * Manifest of the previews rendered for a module variant.
 *
 * `dataExtensionReports` is optional: it defaults to an empty map and is
 * omitted from the encoded form while it stays empty.
 */
@Serializable
data class RenderManifest(
    val module: String,
    val variant: String,
    val previews: List<RenderPreviewEntry>,
    /** Data-extension reports as string key/value pairs; empty when none were recorded. */
    val dataExtensionReports: Map<String, String> = emptyMap(),
)

/** Default dwell between interaction steps (ms). */
const val DEFAULT_INTERACTION_HOLD_MS: Int = 600

/** Default gap between scripted interacted renders (ms). */
const val DEFAULT_INTERACTION_GAP_MS: Int = 700

/** Default lead-in dwell before any scripted interaction fires (ms). */
const val DEFAULT_INTERACTION_LEAD_IN_MS: Int = 250

/** Default gap between animated frame captures (ms) — ~60 fps. */
const val DEFAULT_MOTION_FRAME_INTERVAL_MS: Int = 16

/** Default delay per frame in animated GIFs (ms). */
const val DEFAULT_FOCUS_GIF_FRAME_DELAY_MS: Int = 800

/** Cost above which a preview counts as heavy. */
const val HEAVY_COST_THRESHOLD: Float = 5f
