package ee.alnera.composeai.plugin

import org.gradle.api.Transformer

/**
 * Normalises the tier property: "fast" (any case) → "fast", any other value → "full".
 */
private object ResolveTierTransformer : Transformer<String, String> {
  /**
   * Only an exact case-insensitive "fast" selects fast; blanks and typos such as "fasst" fall back
   * to "full".
   */
  override fun transform(v: String): String = if (v.equals("fast", ignoreCase = true)) "fast" else "full"
}
