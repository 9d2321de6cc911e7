package ee.alnera.composeai.daemon.protocol

import kotlinx.serialization.Serializable

/**
 * An error reported for a failed render. Kind uses a custom serializer, so its wire form follows
 * RenderErrorKindSerializer.
 */
@Serializable
data class RenderError(
    /** Category of the failure. */
    @Serializable(with = RenderErrorKindSerializer::class)
    val kind: RenderErrorKind,
    /** Short human message. */
    val message: String,
    /** Full stack trace. Optional. */
    val stackTrace: String? = null,
    /** Optional hint on how to resolve the failure. */
    val suggestion: String? = null,
)
