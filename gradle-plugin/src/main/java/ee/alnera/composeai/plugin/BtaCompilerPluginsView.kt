package ee.alnera.composeai.plugin

/**
 * No-op [org.gradle.api.Action] for an artifact view configuration.
 */
internal object BtaCompilerPluginsView : org.gradle.api.Action<org.gradle.api.artifacts.ArtifactView.ViewConfiguration> {
    /**
     * An empty body keeps the artifact view's default selection unchanged.
     */
    override fun execute(viewConfiguration: org.gradle.api.artifacts.ArtifactView.ViewConfiguration) {
        // Intentionally no-op; the view uses its default configuration.
    }
}
