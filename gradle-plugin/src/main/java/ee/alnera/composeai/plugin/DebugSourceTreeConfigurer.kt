/*
 * Narrows a file tree to Kotlin and Java source files at any depth.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.file.ConfigurableFileTree

object DebugSourceTreeConfigurer : Action<ConfigurableFileTree> {
  override fun execute(t: ConfigurableFileTree) {
    t.include("**/*.kt", "**/*.java")
  }
}
