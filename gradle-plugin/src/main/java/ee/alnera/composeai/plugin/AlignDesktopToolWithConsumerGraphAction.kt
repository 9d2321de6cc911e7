/*
 * Hooks the tool configuration onto the consumer's dependency configuration, passing both
 * attribute containers to ComposePreviewTasks.copyAttributes first.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.artifacts.Configuration

internal class AlignDesktopToolWithConsumerGraphAction(
    private val dependencyConfigName: () -> String,
    private val project: Project,
    private val toolConfig: Configuration,
) : Action<Project> {
    override fun execute(p: Project) {
        // The name is read at run time; androidRuntimeClasspath and a missing configuration both
        // leave the tool untouched.
        val depName = dependencyConfigName()
        if (depName == "androidRuntimeClasspath") return
        val depConfig = project.configurations.findByName(depName) ?: return
        ComposePreviewTasks.copyAttributes(toolConfig.attributes, depConfig.attributes)
        toolConfig.extendsFrom(depConfig)
    }
}
