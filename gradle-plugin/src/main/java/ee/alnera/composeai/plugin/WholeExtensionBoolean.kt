/*
 * Parses a raw flag strictly: only exact "true" gives true, so "TRUE", "yes" or empty give false.
 */
package ee.alnera.composeai.plugin

import kotlin.text.toBooleanStrictOrNull

import org.gradle.api.Transformer

internal object WholeExtensionBoolean : Transformer<Boolean, String> {
  override fun transform(raw: String): Boolean = raw.toBooleanStrictOrNull() ?: false
}
