/*
 * Transformer mapping a Directory to its "lottie-renders" child, for Provider.map calls.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory

object LottieRendersDirTransformer : Transformer<Directory, Directory> {
  override fun transform(dir: Directory): Directory = dir.dir("lottie-renders")
}
