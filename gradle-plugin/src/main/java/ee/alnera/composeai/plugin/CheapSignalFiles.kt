package ee.alnera.composeai.plugin

import java.io.File
import org.gradle.api.Project

/**
 * Root-level and module-level build configuration files, limited to those that exist on disk.
 */
internal object CheapSignalFiles {
  internal fun collect(project: Project): List<File> {
    // A LinkedHashSet keeps insertion order, so root files come before module files, and a module
    // that is the root adds no duplicates.
    val out = LinkedHashSet<File>()
    val root = project.rootDir
    listOf(
        "gradle/libs.versions.toml",
        "settings.gradle.kts",
        "settings.gradle",
        "gradle.properties",
        "local.properties",
      )
      .forEach { out.add(File(root, it)) }
    val pdir = project.projectDir
    out.add(File(pdir, "build.gradle.kts"))
    out.add(File(pdir, "build.gradle"))
    // Missing paths are dropped here, so the result may be empty.
    return out.filter { it.isFile }
  }
}
