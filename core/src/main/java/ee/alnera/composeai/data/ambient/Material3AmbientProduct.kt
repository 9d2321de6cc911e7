package ee.alnera.composeai.data.ambient

/** Identifiers of the ambient data product. */
public object Material3AmbientProduct {
    /** Product `kind` string this schema describes. */
    public const val KIND: String = "compose/ambient"

    /**
     * Schema version paired with KIND; payloads carry no version field themselves.
     */
    public const val SCHEMA_VERSION: Int = 1
}
