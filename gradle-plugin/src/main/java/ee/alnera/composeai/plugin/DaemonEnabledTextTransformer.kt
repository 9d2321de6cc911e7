/*
 * Converts a Boolean provider value to the string "true" or "false".
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer

    internal object DaemonEnabledTextTransformer : Transformer<String, Boolean> {
        override fun transform(it: Boolean): String = it.toString()
    }
