/*
 * Maps a directory to the previews.json file directly inside it and does not check that the file
 * exists.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory
import org.gradle.api.file.RegularFile

internal object PreviewsJsonFileTransformer : Transformer<RegularFile, Directory> {
  override fun transform(it: Directory): RegularFile = it.file("previews.json")
}
