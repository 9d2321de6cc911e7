package ee.alnera.composeai.data.render.extensions

/** Names a data product by namespace and version, with the Java class of its payload. */
data class DataProductKey<T : Any>(
    val namespace: String,
    val version: Int,
    val type: Class<T>,
)
