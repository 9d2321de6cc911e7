package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.artifacts.Configuration

    /**
     * Configuration action for the classpath validation task
     * `composePreviewValidateClasspath`. The task only runs when the
     * dependency configuration is desktop-renderable; it validates the tool classpath plus the
     * pinned consumer classpath, if there is one.
     */
    internal class DesktopClasspathGuardAction(
        private val dependencyConfigName: () -> String,
        private val toolClasspath: Configuration,
        private val project: Project,
    ) : Action<ValidateComposePreviewClasspathTask> {
        override fun execute(task: ValidateComposePreviewClasspathTask) {
            // dependencyConfigName() is called while the task is configured, so the renderable
            // decision is taken once, then.
            task.onlyIf(
                DesktopClasspathRenderableSpec(ComposePreviewTasks.isDesktopRenderableConfig(dependencyConfigName())),
            )
            task.platform.set("desktop")

            // The view's file collection is lazy; resolving the tool classpath waits until the
            // task reads its classpath.
            val resolved =
                toolClasspath.incoming
                    .artifactView(DesktopClasspathNoopViewAction)
                    .files
            // The tool classpath goes in first; any pinned consumer classpath is appended after
            // it.
            task.classpath.from(resolved)

            // Add the pinned consumer classpath when one exists.
            ComposePreviewTasks.pinnedConsumerClasspath(project, dependencyConfigName())?.let { task.classpath.from(it) }
        }
    }
