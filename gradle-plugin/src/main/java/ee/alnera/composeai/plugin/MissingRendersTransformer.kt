/*
 * Trims and lowercases the setting; ignore, fail and warn pass, anything else becomes fail (" Warn
 * " gives warn).
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer

internal object MissingRendersTransformer : Transformer<String, String> {
    override fun transform(raw: String): String {
        return when (raw.trim().lowercase()) {
            "ignore", "fail", "warn" -> raw.trim().lowercase()
            else -> "fail"
        }
    }
}
