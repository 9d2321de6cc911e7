package ee.alnera.composeai.plugin

import java.io.File

import org.gradle.api.Transformer
import org.gradle.api.file.FileSystemLocation

/**
 * Join a file collection into a single `File.pathSeparator`-separated string of absolute paths.
 */
internal object DaemonResDirsTransformer : Transformer<String, Set<FileSystemLocation>> {
  /**
   * An empty set yields an empty string; the order follows the set's iteration order.
   */
  override fun transform(elements: Set<FileSystemLocation>): String =
    elements.joinToString(File.pathSeparator) { it.asFile.absolutePath }
}
