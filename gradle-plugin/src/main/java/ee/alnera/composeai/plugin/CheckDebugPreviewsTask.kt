/*
 * Warns about @Preview functions in debug sources: reads each given file, looks for the annotation
 * by simple or fully qualified name, and logs one warning per matching file, with its path
 * relative to the project folder.
 */
package ee.alnera.composeai.plugin

import java.io.File
import org.gradle.api.DefaultTask
import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.InputFiles
import org.gradle.api.tasks.TaskAction

/** `composePreviewCheckDebug`: warns for each source file under src/debug that holds a @Preview. */
abstract class CheckDebugPreviewsTask : DefaultTask() {
  @get:InputFiles abstract val debugSourceFiles: ConfigurableFileCollection
  @get:Input abstract val projectDirectory: Property<String>

  @TaskAction
  fun check() {
    val root = File(projectDirectory.get())
    // The trailing `\b` keeps longer names such as `@PreviewParameter` from matching; the whole
    // file text is searched, so a match inside a comment or string also counts.
    val preview = Regex("""@(androidx\.compose\.ui\.tooling\.preview\.)?Preview\b""")
    // Sorting the files gives the warnings a stable order across runs.
    debugSourceFiles.files.filter { it.isFile && preview.containsMatchIn(it.readText()) }.sorted().forEach {
      logger.warn(
        "w: ${it.relativeTo(root).invariantSeparatorsPath}: @Preview functions in src/debug/ are not " +
          "rendered by the screenshot plugin; move them to src/screenshotTest/"
      )
    }
  }
}
