package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory

/** Canonical location of the resources manifest JSON. */
internal object ResourcesManifestPath : Transformer<String, Directory> {
  /**
   * Resolved to an absolute path string, so the value does not depend on the working directory of
   * whoever reads it.
   */
  override fun transform(dir: Directory) = dir.file("resources.json").asFile.absolutePath
}
