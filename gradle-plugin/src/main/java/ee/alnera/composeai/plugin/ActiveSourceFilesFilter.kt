package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.tasks.util.PatternFilterable

// Restricts a file tree to Kotlin and Java sources.
internal object ActiveSourceFilesFilter : Action<PatternFilterable> {
  /**
   * Two include patterns widen the match; every other file type is excluded.
   */
  override fun execute(matching: PatternFilterable) {
    matching.include("**/*.kt")
    matching.include("**/*.java")
  }
}
