package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory

// Absolute path of `previews.json` inside the given directory.
internal object PreviewsJsonPathTransformer : Transformer<String, Directory> {
  /**
   * Resolved to an absolute path so the value stays valid regardless of the reader's working
   * directory.
   */
  override fun transform(it: Directory): String =
    it.file("previews.json").asFile.absolutePath
}
