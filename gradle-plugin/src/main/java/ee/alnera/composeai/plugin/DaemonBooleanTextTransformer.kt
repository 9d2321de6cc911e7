/*
 * Renders a Boolean provider value as its text, "true" or "false".
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer

    internal object DaemonBooleanTextTransformer : Transformer<String, Boolean> {
        override fun transform(it: Boolean): String = it.toString()
    }
