package ee.alnera.composeai.plugin

import org.gradle.api.artifacts.component.ComponentIdentifier
import org.gradle.api.artifacts.component.ModuleComponentIdentifier
import org.gradle.api.specs.Spec

/**
 * Component-identifier filter narrowing the resolve to just the
 * `renderer-xr` external module (and no others).
 */
internal object XrRendererJarFilter : Spec<ComponentIdentifier> {
  /**
   * Project dependencies are rejected by the type check, so only the published module matches.
   */
  override fun isSatisfiedBy(id: ComponentIdentifier): Boolean =
    id is ModuleComponentIdentifier &&
      id.group == "ee.alnera.composeai" &&
      id.module == "renderer-xr"
}
