package ee.alnera.composeai.mcp

/**
 * Enumerates the previews a daemon currently exposes.
 */
fun interface PreviewIdProvider {
    /**
     * Called with the daemon whose previews are wanted; may return an empty list.
     */
    fun previewsFor(daemon: SupervisedDaemon): List<PreviewUri>
}
