/*
 * Narrows an artifact view to android-manifest artifacts under the given attribute key, with
 * lenient resolution.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.artifacts.ArtifactView
import org.gradle.api.attributes.Attribute

/** `android-manifest` artifact-type narrowing plus lenient mode. */
internal class TestManifestArtifactView(private val artifactType: Attribute<String>) :
  Action<ArtifactView.ViewConfiguration> {
  override fun execute(artifactView: ArtifactView.ViewConfiguration) {
    // In lenient mode, artifacts that fail to resolve are skipped instead of failing the view.
    artifactView.lenient(true)
    artifactView.attributes.attribute(artifactType, "android-manifest")
  }
}
