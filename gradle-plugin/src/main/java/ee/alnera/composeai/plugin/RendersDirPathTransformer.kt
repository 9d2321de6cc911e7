/*
 * Maps a directory to the absolute path string of its renders subdirectory.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory

internal object RendersDirPathTransformer : Transformer<String, Directory> {
  override fun transform(it: Directory): String = it.dir("renders").asFile.absolutePath
}
