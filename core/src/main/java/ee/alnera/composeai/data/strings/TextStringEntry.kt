package ee.alnera.composeai.data.strings

import kotlinx.serialization.Serializable

/** One text element of a preview and where it is drawn. */
@Serializable
public data class TextStringEntry(
    val text: String,
    val boundsInScreen: String? = null,
)
