package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory

/**
 * Renders directory used as a source of the bundle's render files.
 */
internal object RenderFilesDir : Transformer<Directory, Directory> {
  /**
   * Added to renderFiles next to the svg and lottie directories.
   */
  override fun transform(t: Directory): Directory = t.dir("renders")
}
