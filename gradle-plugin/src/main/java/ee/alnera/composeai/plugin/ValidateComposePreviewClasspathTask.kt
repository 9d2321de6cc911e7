/*
 * Checks only the file names on the class path for a Compose UI artifact of the given platform,
 * and throws a GradleException when none matches.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.DefaultTask
import org.gradle.api.GradleException
import org.gradle.api.file.ConfigurableFileCollection
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Classpath
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.TaskAction

/** Fails when the preview class path holds no Compose UI build for [platform]. */
abstract class ValidateComposePreviewClasspathTask : DefaultTask() {
  @get:Input abstract val platform: Property<String>
  @get:Classpath abstract val classpath: ConfigurableFileCollection

  @TaskAction
  fun validate() {
    // For platform "desktop", a file named "ui-desktop-<anything>" or exactly "ui-desktop.jar"
    // satisfies the check.
    val ui = "ui-${platform.get()}"
    if (classpath.files.none { it.name.startsWith("$ui-") || it.name == "$ui.jar" }) {
      throw GradleException("The preview class path has no androidx.compose.ui:$ui; add Compose for ${platform.get()} to the module.")
    }
  }
}
