package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray

/**
 * `xr/updatePanels` params. The [panels] payload is free-form
 * ([JsonArray]), like [XrStructureResult.structure].
 */
@Serializable data class XrUpdatePanelsParams(val frameStreamId: String, val panels: JsonArray)
