package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.tasks.compile.JavaCompile

/** Maps a [JavaCompile] task to its destination directory. */
internal object DestinationDirectoryTransformer : Transformer<DirectoryProperty, JavaCompile> {
  /**
   * Returns the live property rather than a resolved directory, so downstream wiring keeps the
   * task's output dependency.
   */
  override fun transform(javaCompile: JavaCompile): DirectoryProperty = javaCompile.destinationDirectory
}
