/*
 * Maps a directory to its renders/resources subdirectory; for example, out becomes
 * out/renders/resources.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory

/** Renderer writes under `<renderOutputDir>/renders/resources/`. */
internal object ResourcesRendersSubtree : Transformer<Directory, Directory> {
  override fun transform(dir: Directory) = dir.dir("renders/resources")
}
