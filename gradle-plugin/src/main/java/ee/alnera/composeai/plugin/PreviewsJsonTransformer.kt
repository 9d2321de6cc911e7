/*
 * Transformer mapping a directory to its "previews.json" file, so a Directory provider lazily
 * yields that file.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory
import org.gradle.api.file.RegularFile

object PreviewsJsonTransformer : Transformer<RegularFile, Directory> {
  override fun transform(providerDir: Directory): RegularFile = providerDir.file("previews.json")
}
