package ee.alnera.composeai.plugin

import org.gradle.api.provider.ListProperty
import org.gradle.api.tasks.Input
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

/**
 * `composePreviewRender`: runs the renderer's RobolectricRenderTest (or its generated shards) as
 * a test; the filters and permutations reach the test JVM as `composeai.*` system properties.
 */
abstract class RobolectricRenderTask : Test() {
  @get:Input abstract val previewFilters: ListProperty<String>
  @get:Input abstract val previewIdFilters: ListProperty<String>
  @get:Input abstract val previewIdExcludes: ListProperty<String>
  @get:Input abstract val previewRowExcludes: ListProperty<String>
  @get:Input abstract val permutations: ListProperty<String>
}
