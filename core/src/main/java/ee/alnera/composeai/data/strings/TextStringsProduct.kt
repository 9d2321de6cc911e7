package ee.alnera.composeai.data.strings

/**
 * `text/strings` — the text-elements data product; its payload is
 * [TextStringsPayload].
 */
public object TextStringsProduct {

    /**
     * Identifies the document kind; must match the payload's wire tag.
     */
    public const val KIND: String = "text/strings"

    /**
     * Version of the payload wire shape for this kind.
     */
    public const val SCHEMA_VERSION: Int = 2
}
