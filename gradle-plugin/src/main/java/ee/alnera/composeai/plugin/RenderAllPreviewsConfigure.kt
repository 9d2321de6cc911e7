/*
 * Sets up the `composePreviewRenderAll` task when Gradle applies this action to it. The task is
 * ordered after the render task. The manifest, tier, missing-renders policy, permutations and
 * filters are declared as inputs, and the validation marker as the output. The same unresolved
 * providers then go to RenderAllPreviewsDoLast, which reads them only when the task executes.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.file.Directory
import org.gradle.api.file.RegularFile
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.PathSensitivity

/**
 * Configures the `composePreviewRenderAll` task: its group, its dependency on the render task,
 * its inputs and output, and the render-validation step.
 */
internal class RenderAllPreviewsConfigure(
    private val renderTask: org.gradle.api.tasks.TaskProvider<*>,
    private val manifestFile: Provider<RegularFile>,
    private val tierProvider: Provider<String>,
    private val missingRendersProvider: Provider<String>,
    private val permutationsProvider: Provider<List<String>>,
    private val nameFilterProvider: Provider<List<String>>,
    private val idFilterProvider: Provider<List<String>>,
    private val idExcludeProvider: Provider<List<String>>,
    private val validationMarker: Provider<RegularFile>,
    private val previewOutputDir: Provider<Directory>,
) : Action<org.gradle.api.DefaultTask> {
    override fun execute(task: org.gradle.api.DefaultTask) {
        task.group = "compose preview"
        // This ordering makes the render task's outputs exist on disk before the doLast validation
        // checks them.
        task.dependsOn(renderTask)
        // With NONE, only the manifest's contents, not its location, affect the up-to-date check.
        task
            .inputs
            .file(manifestFile)
            .withPathSensitivity(PathSensitivity.NONE)
            .withPropertyName("manifest")
        // Each property input joins the up-to-date key, so changing tier, policy, permutations or
        // any filter reruns validation.
        task.inputs.property("tier", tierProvider)
        task.inputs.property("missingRenders", missingRendersProvider)
        task.inputs.property("permutations", permutationsProvider)
        task.inputs.property("previewFilter", nameFilterProvider)
        task.inputs.property("previewIdFilter", idFilterProvider)
        task.inputs.property("previewIdExclude", idExcludeProvider)
        // RenderAllPreviewsDoLast writes the marker only at its end, so a thrown missing-renders
        // failure leaves no marker.
        task.outputs.file(validationMarker).withPropertyName("validationMarker")
        // Render-validation runs after the render task has produced its outputs.
        task.doLast(
            RenderAllPreviewsDoLast(
                tierProvider = tierProvider,
                missingRendersProvider = missingRendersProvider,
                manifestFile = manifestFile,
                permutationsProvider = permutationsProvider,
                previewOutputDir = previewOutputDir,
                nameFilterProvider = nameFilterProvider,
                idFilterProvider = idFilterProvider,
                idExcludeProvider = idExcludeProvider,
                validationMarker = validationMarker,
            )
        )
    }
}
