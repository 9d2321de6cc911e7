/*
 * Turns each resolved file location into a zip file tree via the project, so the contents of each
 * archive can be read as files.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Project
import org.gradle.api.Transformer
import org.gradle.api.file.FileSystemLocation
import org.gradle.api.file.FileTree

internal class XrRendererClassDirs(private val project: Project) :
  Transformer<List<FileTree>, Set<FileSystemLocation>> {
  override fun transform(elements: Set<FileSystemLocation>): List<FileTree> =
    elements.map { project.zipTree(it.asFile) }
}
