/*
 * Turns a comma list of wanted ids into trimmed, non-empty entries; blank input gives an empty
 * list.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer

internal object PreviewIdFilterTransformer : Transformer<List<String>, String> {
    override fun transform(v: String) = v.split(",").map { it.trim() }.filter { it.isNotEmpty() }
}
