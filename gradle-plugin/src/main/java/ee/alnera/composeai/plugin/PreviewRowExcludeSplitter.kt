/*
 * Splits on commas, trims each piece and drops empty ones; for example " a, ,b " gives [a, b].
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer

/**
 * Comma-separated exclude-ids string → trimmed, blank-stripped list.
 */
internal object PreviewRowExcludeSplitter : Transformer<List<String>, String> {
  override fun transform(v: String): List<String> =
    v.split(",").map { it.trim() }.filter { it.isNotEmpty() }
}
