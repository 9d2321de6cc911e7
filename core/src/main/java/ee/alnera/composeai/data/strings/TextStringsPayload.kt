package ee.alnera.composeai.data.strings

import kotlinx.serialization.Serializable

/**
 * Wire shape for the `text/strings` document — see [TextStringsProduct].
 */
@Serializable
public data class TextStringsPayload(val texts: List<TextStringEntry>)
