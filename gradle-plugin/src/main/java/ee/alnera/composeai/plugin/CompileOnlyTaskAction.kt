package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.DefaultTask
import org.gradle.api.Project

    /**
     * Configuration action for the task
     * `composePreviewCompile`: sets group and description, skips the task
     * when the preview extension is disabled, and makes it depend on the [compileTaskNames] tasks.
     */
    internal class CompileOnlyTaskAction(
        private val project: Project,
        private val extension: PreviewExtension,
        private val compileTaskNames: List<String>,
    ) : Action<DefaultTask> {
        /**
         * The group places the task in the "compose preview" group of the task listing.
         */
        override fun execute(task: DefaultTask) {
            task.group = "compose preview"
            // Description text shown to users; it does not change what the task does.
            task.description =
                "Compile sources without running composePreviewDiscover — used by the VS Code daemon save path."
            // Skipped when the preview extension is disabled.
            task.onlyIf(CompileOnlyEnabledSpec(extension))
            // Depend on the project's compile tasks named in compileTaskNames.
            task.dependsOn(project.tasks.matching(CompileOnlyTaskNamesSpec(compileTaskNames)))
        }
    }
