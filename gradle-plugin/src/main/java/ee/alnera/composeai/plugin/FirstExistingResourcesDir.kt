package ee.alnera.composeai.plugin

import java.util.concurrent.Callable

import org.gradle.api.Project
import org.gradle.api.file.Directory

/**
 * First existing processed-resources directory of the module, in the
 * order `resources/main`, `processedResources/jvm/main`,
 * `processedResources/desktop/main`; `null` when none exists.
 */
internal class FirstExistingResourcesDir(private val project: Project) :
  Callable<Directory?> {
  /**
   * Checked when called, so the result depends on what has already been built on disk.
   */
  override fun call(): Directory? {
    val candidates =
      listOf(
        project.layout.buildDirectory.dir("resources/main").orNull,
        project.layout.buildDirectory.dir("processedResources/jvm/main").orNull,
        project.layout.buildDirectory.dir("processedResources/desktop/main").orNull,
      )
    // An earlier candidate wins even if later ones exist too; a plain file at a candidate path is
    // skipped.
    return candidates.firstOrNull { it != null && it.asFile.isDirectory }
  }
}
