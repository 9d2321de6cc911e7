package ee.alnera.composeai.plugin

import org.gradle.api.Transformer

/** Parses the `includeDataExtensions` flag string, like `embedDeps`. */
internal object IncludeDataExtensionsFlag : Transformer<Boolean, String> {
  /**
   * Same rule: only a case-insensitive "true" gives true.
   */
  override fun transform(t: String): Boolean = java.lang.Boolean.parseBoolean(t)
}
