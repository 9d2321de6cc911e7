package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * `xr/structure` result. The structure dump stays a free-form
 * JsonElement, passed through without a fixed schema.
 */
@Serializable data class XrStructureResult(val frameStreamId: String, val structure: JsonElement)
