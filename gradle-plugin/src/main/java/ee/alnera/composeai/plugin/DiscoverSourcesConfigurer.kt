/*
 * Includes Kotlin and Java files at any depth; each include call adds a pattern.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.tasks.util.PatternFilterable

object DiscoverSourcesConfigurer : Action<PatternFilterable> {
  override fun execute(t: PatternFilterable) {
    t.include("**/*.kt")
    t.include("**/*.java")
  }
}
