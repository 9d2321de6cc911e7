package ee.alnera.composeai.plugin

import java.io.File
import org.gradle.api.Transformer
import org.gradle.api.file.FileSystemLocation

    /** Joins the absolute paths of the elements that start with one of
     *  [daemonUserClassMarkers], separated by the platform path separator. */
    internal class DaemonClasspathFilesTransformer(
        private val daemonUserClassMarkers: List<String>,
    ) : Transformer<String, Set<FileSystemLocation>> {
        /**
         * A marker is a plain string prefix of the absolute path. With marker "/w/build", entries
         * "/w/build/a.jar" and "/m2/b.jar" give "/w/build/a.jar"; no match gives "".
         */
        override fun transform(elements: Set<FileSystemLocation>): String = elements
            .map { it.asFile.absolutePath }
            .filter { entry -> daemonUserClassMarkers.any { marker -> entry.startsWith(marker) } }
            .joinToString(File.pathSeparator)
    }
