/*
 * Configures a consumer classpath view to request jar artifacts through
 * ComposePreviewTasks.consumerArtifactTypeAttribute, with leniency chosen by the configuration
 * name it was built for.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.artifacts.ArtifactView

internal class PinnedConsumerClasspathAction(
    private val configName: String,
) : Action<ArtifactView.ViewConfiguration> {
    override fun execute(view: ArtifactView.ViewConfiguration) {
        // Only the Android runtime classpath view is resolved leniently.
        if (configName == "androidRuntimeClasspath") {
            view.lenient(true)
        }
        // The jar attribute is set in every case, whether the view is lenient or not.
        view.attributes.attribute(
            ComposePreviewTasks.consumerArtifactTypeAttribute,
            "jar",
        )
    }
}
