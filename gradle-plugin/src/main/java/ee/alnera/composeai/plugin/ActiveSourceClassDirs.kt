package ee.alnera.composeai.plugin

import org.gradle.api.Project
import org.gradle.api.file.Directory
import java.util.concurrent.Callable

// Class output directory of the first desktop compile task candidate
// present in the project; empty when none is present.
internal class ActiveSourceClassDirs(private val project: Project) : Callable<List<Directory>> {
  /**
   * Candidate order decides precedence: with several compile tasks present, the earliest listed
   * one wins.
   */
  override fun call(): List<Directory> {
    val activeCompileTask =
      ComposePreviewTasks.DESKTOP_COMPILE_TASK_CANDIDATES.firstOrNull {
        project.tasks.names.contains(it)
      }
    val relative =
      when (activeCompileTask) {
        "compileKotlinDesktop" -> "classes/kotlin/desktop/main"
        "compileAndroidMain" -> "classes/kotlin/android/main"
        "compileKotlinJvm" -> "classes/kotlin/jvm/main"
        "compileKotlin" -> "classes/kotlin/main"
        else -> null
      }
    // Resolves the build directory eagerly; an unknown or absent task gives an empty list, not an
    // error.
    return relative?.let { listOf(project.layout.buildDirectory.dir(it).get()) }.orEmpty()
  }
}
