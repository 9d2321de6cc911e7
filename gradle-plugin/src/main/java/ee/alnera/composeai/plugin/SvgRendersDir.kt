/*
 * Maps the preview output directory to its `svg-renders` subdirectory, another source of the
 * bundle's render files.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory

/** SVG renders directory. */
internal object SvgRendersDir : Transformer<Directory, Directory> {
  override fun transform(t: Directory): Directory = t.dir("svg-renders")
}
