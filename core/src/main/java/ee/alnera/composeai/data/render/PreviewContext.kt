package ee.alnera.composeai.data.render

/** What a render recorded about its preview for later data products. */
data class PreviewContext(val inspection: Inspection = Inspection()) {
    /**
     * Inspection results: the composition slot tables (runtime objects, read by the renderer) and
     * values recorded under string keys.
     */
    data class Inspection(
        val slotTables: Set<Any> = emptySet(),
        val values: Map<String, Any?> = emptyMap(),
    )
}
