package ee.alnera.composeai.daemon

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialisable preview descriptor. [methodName] is written to and read from
 * the wire as `functionName`, and preview parameters travel as a nested
 * `params` block.
 */
@Serializable
internal data class PreviewInfoDto(
    val id: String,
    val className: String,
    @SerialName("functionName") val methodName: String,
    val sourceFile: String? = null,
    val displayName: String? = null,
    val group: String? = null,
    val params: PreviewParamsDto? = null,
    val dataProducts: List<PreviewDataProductDto> = emptyList(),
)
