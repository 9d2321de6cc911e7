package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.artifacts.ArtifactView

    /**
     * Empty ArtifactView configuration for the tool classpath view used by
     * `composePreviewValidateClasspath`.
     */
internal object DesktopClasspathNoopViewAction : Action<ArtifactView.ViewConfiguration> {
    /**
     * Leaves the view unchanged, so its files are exactly those the configuration resolves to.
     */
    override fun execute(artifactView: ArtifactView.ViewConfiguration) {}
}
