package ee.alnera.composeai.plugin

import java.io.File
import org.gradle.api.GradleException
import org.gradle.api.Task
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.testing.Test

/**
 * Finds artifacts that stand on a render class path more than once, in different versions or
 * files. Mode `fail` stops the task, `warn` logs, anything else ignores them.
 */
internal object RenderClasspathDuplicates {
  fun check(task: Task, classpath: Set<File>, mode: String, coords: Map<String, String>) {
    if (mode != "fail" && mode != "warn") return
    val duplicates = classpath.filter { it.isFile }.groupBy { file ->
      coords[file.absolutePath]?.split(':')?.let { if (it[0] == "maven") "${it[1]}:${it[2]}" else it.joinToString(":") }
        ?: file.name.replace(Regex("""-\d[\w.+-]*\.(jar|aar)$"""), "")
    }.filterValues { it.size > 1 }
    if (duplicates.isEmpty()) return
    val message = "${task.path}: artifacts on the render class path more than once:" +
      duplicates.entries.joinToString("") { (key, files) -> "\n  $key: " + files.joinToString { it.name } }
    if (mode == "fail") throw GradleException(message) else task.logger.warn(message)
  }
}

/** Checks a render test's class path for duplicates when it is built, just before the run. */
internal class ClasspathDuplicatesReporter(task: Test, mode: String, renderArtifactCoordinates: Provider<Map<String, String>>) {
  init {
    RenderClasspathDuplicates.check(task, task.classpath.files, mode, renderArtifactCoordinates.get())
  }
}
