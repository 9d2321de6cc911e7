/*
 * Renders an Int provider value as decimal text, e.g. 42 becomes "42".
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer

    internal object DaemonIntToStringTransformer : Transformer<String, Int> {
        override fun transform(it: Int): String = it.toString()
    }
