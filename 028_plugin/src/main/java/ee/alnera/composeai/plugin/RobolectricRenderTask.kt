package ee.alnera.composeai.plugin

import org.gradle.api.tasks.testing.Test

/**
 * Render tasks run the Robolectric preview test with UTF-8 encoding and
 * skip Gradle's default HTML test report.
 */
internal fun configureRenderTaskReporting(task: Test) {
    // Sets file.encoding for the forked test JVM so rendered text does not depend on the host
    // platform's default charset.
    task.setDefaultCharacterEncoding("UTF-8")
    task.reports.html.required.set(false)
}
