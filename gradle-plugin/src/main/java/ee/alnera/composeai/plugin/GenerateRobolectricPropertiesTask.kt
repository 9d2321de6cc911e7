package ee.alnera.composeai.plugin

import org.gradle.api.DefaultTask
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.Optional
import org.gradle.api.tasks.OutputDirectory
import org.gradle.api.tasks.TaskAction

/**
 * Writes `robolectric.properties` in the renderer's package under [outputDir], which goes on the
 * render class path: the SDK level and, unless the consumer's Application is used, the plain
 * `android.app.Application`.
 */
abstract class GenerateRobolectricPropertiesTask : DefaultTask() {
  @get:Input abstract val useConsumerApplication: Property<Boolean>
  @get:Input @get:Optional abstract val sdk: Property<Int>
  @get:OutputDirectory abstract val outputDir: DirectoryProperty

  @TaskAction
  fun generate() {
    val lines = listOfNotNull(
      sdk.orNull?.let { "sdk=$it" },
      "application=android.app.Application".takeUnless { useConsumerApplication.get() },
    )
    val file = outputDir.get().file("ee/alnera/composeai/renderer/robolectric.properties").asFile
    file.parentFile.mkdirs()
    file.writeText(lines.joinToString("\n", postfix = "\n"))
  }
}
