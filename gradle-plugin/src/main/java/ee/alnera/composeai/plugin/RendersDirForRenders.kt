package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory

/** Renders directory inside the preview output directory. */
internal object RendersDirForRenders : Transformer<Directory, Directory> {
  /**
   * The same subdirectory as RenderFilesDir, but set as a single directory property.
   */
  override fun transform(t: Directory): Directory = t.dir("renders")
}
