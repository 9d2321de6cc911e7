/*
 * Turns a path string into a java.io.File without checking that the path exists.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer

/** Path string to [java.io.File]. */
internal object ToFile : Transformer<java.io.File, String> {
  override fun transform(it: String): java.io.File = java.io.File(it)
}
