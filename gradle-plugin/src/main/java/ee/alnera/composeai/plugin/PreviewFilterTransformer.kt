/*
 * Splits a comma-separated filter into trimmed, non-empty entries; "a, ,b" gives [a, b].
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer

internal object PreviewFilterTransformer : Transformer<List<String>, String> {
    override fun transform(v: String) = v.split(",").map { it.trim() }.filter { it.isNotEmpty() }
}
