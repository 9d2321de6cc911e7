package ee.alnera.composeai.plugin

import org.gradle.api.Transformer

/**
 * Normalise the tier property to either `"fast"` or `"full"` — anything else
 * collapses to `"full"`.
 */
internal object TierPropertyTransformer : Transformer<String, String> {
    /**
     * Same rule as TierTransformer: case-insensitive "fast", and everything else becomes "full".
     */
    override fun transform(v: String): String = if (v.equals("fast", ignoreCase = true)) "fast" else "full"
}
