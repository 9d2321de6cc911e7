/*
 * Turns a Boolean setting into its "true" or "false" text.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Transformer

internal val WarmSpareTextTransformer: Transformer<String, Boolean> = Transformer {
  it.toString()
}
