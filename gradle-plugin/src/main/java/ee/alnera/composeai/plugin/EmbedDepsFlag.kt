package ee.alnera.composeai.plugin

import org.gradle.api.Transformer

/**
 * Parses the `embedDeps` flag string into a boolean.
 */
internal object EmbedDepsFlag : Transformer<Boolean, String> {
  /**
   * Ignores case; "yes", "1" and blank all parse as false.
   */
  override fun transform(t: String): Boolean = java.lang.Boolean.parseBoolean(t)
}
