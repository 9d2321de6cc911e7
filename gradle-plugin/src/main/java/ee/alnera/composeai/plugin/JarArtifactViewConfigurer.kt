/*
 * Restricts an artifact view to artifacts whose given artifact-type attribute is "jar", the jar
 * counterpart of AndroidClassesArtifactViewConfigurer.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.artifacts.ArtifactView
import org.gradle.api.attributes.Attribute

internal class JarArtifactViewConfigurer(
  private val artifactType: Attribute<String>,
) : Action<ArtifactView.ViewConfiguration> {
  override fun execute(cfg: ArtifactView.ViewConfiguration) {
    cfg.attributes.attribute(artifactType, "jar")
  }
}
