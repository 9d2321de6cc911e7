/*
 * Adds the desktop renderer dependency to the named configuration when the renderer configuration
 * has none, preferring a local :renderer-desktop project when asked and otherwise the published
 * artifact at the plugin's version.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.UnknownProjectException
import org.gradle.api.artifacts.Configuration

internal class RendererDesktopConfigAction(
    private val rendererConfig: Configuration,
    private val useLocalRenderer: Boolean,
    private val project: Project,
    private val configName: String,
) : Action<Project> {
    override fun execute(p: Project) {
        // Any dependency already declared there leaves the configuration untouched, so an explicit
        // choice is kept.
        if (rendererConfig.dependencies.isNotEmpty()) return
        if (useLocalRenderer) {
            try {
                val rendererProject = project.dependencies.project(mapOf("path" to ":renderer-desktop"))
                project.dependencies.add(configName, rendererProject)
            } catch (e: UnknownProjectException) {
                // A missing local project is logged at debug level only, and the published
                // coordinate is added instead.
                project.logger.debug("compose-ai-tools: :renderer-desktop project not found, falling back to Maven", e)
                project.dependencies.add(
                    configName,
                    "ee.alnera.composeai:renderer-desktop:${PluginVersion.value}",
                )
            }
        } else {
            project.dependencies.add(
                configName,
                "ee.alnera.composeai:renderer-desktop:${PluginVersion.value}",
            )
        }
    }
}
