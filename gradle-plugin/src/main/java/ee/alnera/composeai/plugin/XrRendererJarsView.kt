package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.artifacts.ArtifactView
import org.gradle.api.attributes.Attribute

/**
 * `ArtifactView` narrowing for the XR renderer: `android-classes`
 * artifacts of the `renderer-xr` module only.
 */
internal class XrRendererJarsView(private val artifactType: Attribute<String>) :
  Action<ArtifactView.ViewConfiguration> {
  /**
   * Both the artifact type and the component filter must hold for an artifact to be kept.
   */
  override fun execute(artifactView: ArtifactView.ViewConfiguration) {
    artifactView.attributes.attribute(artifactType, "android-classes")
    artifactView.componentFilter(XrRendererJarFilter)
  }
}
