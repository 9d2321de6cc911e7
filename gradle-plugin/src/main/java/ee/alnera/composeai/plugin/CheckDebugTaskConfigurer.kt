/*
 * Sets up the debug-preview check task: it gets its group and description, every file in the given
 * debug source tree as input, and the project directory as an absolute path string.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.file.ConfigurableFileTree

/** `composePreviewCheckDebug` configurer. */
internal class CheckDebugTaskConfigurer(
  private val debugSrcTree: ConfigurableFileTree,
  private val project: Project,
) : Action<CheckDebugPreviewsTask> {
  override fun execute(task: CheckDebugPreviewsTask) {
    task.group = "compose preview"
    task.description =
      "Warn when @Preview functions live in src/debug/ on a module " +
        "with the com.android.compose.screenshot plugin (move them to " +
        "src/screenshotTest/)"
    // Any file the tree matches becomes an input.
    task.debugSourceFiles.from(debugSrcTree)
    task.projectDirectory.set(project.layout.projectDirectory.asFile.absolutePath)
  }
}
