/*
 * Converts an Int provider value to decimal text; negatives keep their minus sign.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer

    internal object DaemonIntValueTransformer : Transformer<String, Int> {
        override fun transform(it: Int): String = it.toString()
    }
