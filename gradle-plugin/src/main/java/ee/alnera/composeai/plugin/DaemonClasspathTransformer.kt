package ee.alnera.composeai.plugin

import java.io.File
import org.gradle.api.Transformer
import org.gradle.api.file.FileSystemLocation

internal class DaemonClasspathTransformer(private val daemonUserClassMarkers: List<String>) :
  Transformer<String, Set<FileSystemLocation>> {

  /**
   * Matching is by path prefix, so a marker must be a leading path; an empty match set gives an
   * empty classpath string.
   */
  override fun transform(it: Set<FileSystemLocation>): String =
    it.map { location -> location.asFile.absolutePath }
      // Keep only entries that start with one of the daemon user-class markers.
      .filter { entry ->
        daemonUserClassMarkers.any { marker -> entry.startsWith(marker) }
      }
      .joinToString(File.pathSeparator)
}
