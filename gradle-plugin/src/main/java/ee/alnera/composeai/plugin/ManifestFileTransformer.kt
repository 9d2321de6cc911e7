package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory

/** Maps a directory to the absolute path of the `previews.json` manifest inside it. */
internal object ManifestFileTransformer : Transformer<String, Directory> {
  /**
   * The path is resolved when the transformer runs, not when it is created, so it follows later
   * changes to the directory.
   */
  override fun transform(incomingDirectory: Directory): String =
    incomingDirectory.file("previews.json").asFile.absolutePath
}
