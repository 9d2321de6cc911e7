package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.Directory
import org.gradle.api.file.FileTree

/**
 * File tree of the JSON files in the given directory, used as the
 * bundle's data extension files.
 */
internal object JsonFileTree : Transformer<FileTree, Directory> {
  /**
   * The tree is lazy, so files written after configuration are still picked up.
   */
  override fun transform(t: Directory): FileTree = t.asFileTree.matching(JsonInclude)
}
