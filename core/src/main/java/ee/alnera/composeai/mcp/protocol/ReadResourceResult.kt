package ee.alnera.composeai.mcp.protocol

import kotlinx.serialization.Serializable

/** Result payload for `resources/read`. */
@Serializable
data class ReadResourceResult(
    val contents: List<@Serializable(with = ResourceContentsSerializer::class) ResourceContents>
)
