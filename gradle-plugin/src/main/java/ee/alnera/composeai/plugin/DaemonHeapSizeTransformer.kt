/*
 * Turns a megabyte count into a JVM max-heap flag, e.g. 512 gives "-Xmx512m".
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer

    internal object DaemonHeapSizeTransformer : Transformer<String, Int> {
        override fun transform(it: Int): String = "-Xmx${it}m"
    }
