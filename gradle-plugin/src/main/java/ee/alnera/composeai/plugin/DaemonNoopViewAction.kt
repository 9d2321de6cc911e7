package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.artifacts.ArtifactView

    /**
     * Empty ArtifactView configuration for the classpath view used by
     * the desktop `composePreviewDaemonStart`.
     */
    internal object DaemonNoopViewAction : Action<ArtifactView.ViewConfiguration> {
        /**
         * Leaves the view unchanged, so its files are exactly those the configuration resolves to.
         */
        override fun execute(it: ArtifactView.ViewConfiguration) {}
    }
