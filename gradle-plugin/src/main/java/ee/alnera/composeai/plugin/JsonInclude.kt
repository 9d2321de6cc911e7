/*
 * Restricts a file pattern set to top-level `*.json` files, with no subdirectory matching.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.tasks.util.PatternFilterable

/**
 * `*.json` matcher for [JsonFileTree].
 */
internal object JsonInclude : Action<PatternFilterable> {
  override fun execute(t: PatternFilterable) {
    t.include("*.json")
  }
}
