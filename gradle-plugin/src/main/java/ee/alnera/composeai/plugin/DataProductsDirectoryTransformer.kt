/*
 * Transformer mapping a Directory to its "data" child directory, for use with Provider.map.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory

object DataProductsDirectoryTransformer : Transformer<Directory, Directory> {
  override fun transform(dir: Directory): Directory = dir.dir("data")
}
