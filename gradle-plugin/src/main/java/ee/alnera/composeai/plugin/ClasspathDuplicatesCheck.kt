package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.Task
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.testing.Test

/**
 * Validates the application-on-classpath invariant and checks the test
 * classpath for duplicate entries just before the task runs.
 */
internal class ClasspathDuplicatesCheck(
    private val test: Test,
    private val classpathDuplicatesMode: String,
    private val renderArtifactCoordinates: Provider<Map<String, String>>,
) : Action<Task> {
    /**
     * Reads the test's classpath at run time, so changes made to it after configuration are still
     * checked.
     */
    override fun execute(task: Task) {
        // Runs before the duplicates check, so a failure here stops the task first.
        AndroidPreviewClasspath.validateApplicationOnClasspath(test.classpath.files)
        RenderClasspathDuplicates.check(
            task = task,
            classpath = test.classpath.files,
            mode = classpathDuplicatesMode,
            coords = renderArtifactCoordinates.get(),
        )
    }
}
