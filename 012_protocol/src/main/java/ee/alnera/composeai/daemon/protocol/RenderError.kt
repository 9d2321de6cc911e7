package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * Kind uses a custom serializer, so its wire form follows RenderErrorKindSerializer.
 */
@Serializable
data class RenderError(
    @Serializable(with = RenderErrorKindSerializer::class)
    val kind: RenderErrorKind,
    val message: String,
    val stackTrace: String? = null,
    val suggestion: String? = null,
)
