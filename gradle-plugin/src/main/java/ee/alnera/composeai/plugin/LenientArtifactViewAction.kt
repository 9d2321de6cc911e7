/*
 * Marks an artifact view lenient, adding no attribute filters to it.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.artifacts.ArtifactView

internal object LenientArtifactViewAction : Action<ArtifactView.ViewConfiguration> {
    override fun execute(view: ArtifactView.ViewConfiguration) {
        view.lenient(true)
    }
}
