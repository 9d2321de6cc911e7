/*
 * Artifact view action that leaves the view configuration untouched, so the view keeps its default
 * selection.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.artifacts.ArtifactView

/** No-op artifact view configuration. */
internal object EmptyArtifactViewConfig : Action<ArtifactView.ViewConfiguration> {
  override fun execute(artifactView: ArtifactView.ViewConfiguration) {}
}
