/*
 * Configures a dependency artifact view to request the jar artifact type through the given
 * attribute, optionally resolving leniently.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.artifacts.ArtifactView
import org.gradle.api.attributes.Attribute

internal class DepJarViewAction(
    private val depViewLenient: Boolean,
    private val artifactTypeAttr: Attribute<String>,
) : Action<ArtifactView.ViewConfiguration> {
    override fun execute(view: ArtifactView.ViewConfiguration) {
        // The view is lenient only when the flag is set.
        if (depViewLenient) view.lenient(true)
        view.attributes.attribute(artifactTypeAttr, "jar")
    }
}
