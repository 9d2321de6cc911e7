package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.tasks.compile.JavaCompile

/** Same mapping as [DestinationDirectoryTransformer], for the compiled shard classes on the render class path. */
internal object ShardClassesDirTransformer : Transformer<DirectoryProperty, JavaCompile> {
  /**
   * Kept separate from DestinationDirectoryTransformer; the mapping is identical, returning the
   * live destination property with its task dependency.
   */
  override fun transform(javaCompile: JavaCompile): DirectoryProperty = javaCompile.destinationDirectory
}
