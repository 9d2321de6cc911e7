/*
 * Wraps the single raw value in a list and hands it to PreviewPermutations.clean.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer

internal object PreviewPermutationsTransformer : Transformer<List<String>, String> {
    override fun transform(v: String): List<String> = PreviewPermutations.clean(listOf(v))
}
