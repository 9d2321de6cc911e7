package ee.alnera.composeai.plugin

import org.gradle.api.Project
import java.io.File
import java.util.concurrent.Callable

// Source directories (`src/<sourceSet>`) of the source sets compiled by the
// first desktop compile task candidate present in the project.
internal class ActiveSourceFiles(private val project: Project) : Callable<List<File>> {
  /**
   * Uses the same candidate precedence as ActiveSourceClassDirs so sources and classes describe
   * one compilation.
   */
  override fun call(): List<File> {
    val activeCompileTask =
      ComposePreviewTasks.DESKTOP_COMPILE_TASK_CANDIDATES.firstOrNull {
        project.tasks.names.contains(it)
      }
    val sets =
      when (activeCompileTask) {
        "compileKotlinDesktop" -> listOf("main", "commonMain", "desktopMain")
        "compileAndroidMain" -> listOf("main", "commonMain", "androidMain")
        "compileKotlinJvm" -> listOf("main", "commonMain", "jvmMain")
        "compileKotlin" -> listOf("main")
        else -> emptyList()
      }
    // Directories are returned whether or not they exist on disk.
    return sets.map { project.layout.projectDirectory.dir("src/$it").asFile }
  }
}
