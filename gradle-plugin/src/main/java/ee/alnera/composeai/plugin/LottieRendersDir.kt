/*
 * Maps the preview output directory to its `lottie-renders` subdirectory, one source of the
 * bundle's render files.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory

/** Lottie renders directory. */
internal object LottieRendersDir : Transformer<Directory, Directory> {
  override fun transform(t: Directory): Directory = t.dir("lottie-renders")
}
