/*
 * Locates `previews.json`, which the discover task writes, inside the preview output directory as
 * a RegularFile.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory
import org.gradle.api.file.RegularFile

/**
 * `previews.json` inside the preview output directory.
 */
internal object PreviewsJsonFile : Transformer<RegularFile, Directory> {
  override fun transform(t: Directory): RegularFile = t.file("previews.json")
}
