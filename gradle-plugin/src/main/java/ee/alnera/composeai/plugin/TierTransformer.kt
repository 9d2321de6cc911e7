package ee.alnera.composeai.plugin

/**
 * Normalise the user-supplied `tier` value: `fast` (case-insensitive) stays `fast`,
 * anything else collapses to `full`.
 */
internal object TierTransformer : org.gradle.api.Transformer<String, String> {
    /**
     * Empty or unknown values become "full", and "FAST" or "Fast" become "fast".
     */
    override fun transform(v: String): String = if (v.equals("fast", ignoreCase = true)) "fast" else "full"
}
