/*
 * Gradle action that restricts an artifact view to artifacts whose given artifact-type attribute
 * equals "android-classes", so resolution yields those class artifacts.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.artifacts.ArtifactView
import org.gradle.api.attributes.Attribute

/**
 * Select the `android-classes` artifacts.
 */
internal class AndroidClassesArtifactViewConfigurer(
  private val artifactType: Attribute<String>,
) : Action<ArtifactView.ViewConfiguration> {
  override fun execute(cfg: ArtifactView.ViewConfiguration) {
    cfg.attributes.attribute(artifactType, "android-classes")
  }
}
