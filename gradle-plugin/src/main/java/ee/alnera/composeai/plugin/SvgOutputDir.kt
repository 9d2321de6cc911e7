package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory

/** Subdir under the preview output directory where the SVG renderer writes its output. */
internal object SvgOutputDir : Transformer<Directory, Directory> {
  /**
   * For a preview output dir `build/previews` the renderer writes to `build/previews/svg-renders`.
   */
  override fun transform(dir: Directory) = dir.dir("svg-renders")
}
