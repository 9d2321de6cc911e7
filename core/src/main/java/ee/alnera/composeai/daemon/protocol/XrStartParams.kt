/*
 * Carries the request for starting an XR stream: a preview id, scene JSON, and optional output
 * settings.
 */
package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every field after scene has a null default, so kotlinx.serialization still decodes JSON that
 * omits them.
 */
@Serializable
data class XrStartParams(
    val previewId: String,
    val scene: JsonElement,
    val sceneDir: String? = null,
    val environment: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val maxFps: Int? = null,
    val codec: StreamCodec? = null,
)
