/*
 * Maps a Gradle Directory to its absolute filesystem path as a String.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory

internal val DirectoryAbsolutePathTransformer: Transformer<String, Directory> = Transformer {
  it.asFile.absolutePath
}
