/*
 * Includes .json files at the top level only; subdirectories are not matched.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.tasks.util.PatternFilterable

object JsonFilesConfigurer : Action<PatternFilterable> {
  override fun execute(t: PatternFilterable) {
    t.include("*.json")
  }
}
