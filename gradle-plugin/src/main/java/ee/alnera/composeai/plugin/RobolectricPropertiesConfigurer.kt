/*
 * Configures GenerateRobolectricPropertiesTask, which emits package-level robolectric.properties.
 * It copies useConsumerApplication from the extension, hands the extension's sdkVersion and
 * consumerCompileSdk to AndroidPreviewSupport.wireSdkInputs to set the SDK inputs, and writes into
 * robolectricPropertiesDir.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.file.Directory
import org.gradle.api.provider.Provider

internal class RobolectricPropertiesConfigurer(
  private val extension: PreviewExtension,
  private val consumerCompileSdk: Provider<Int>,
  private val robolectricPropertiesDir: Provider<Directory>,
) : Action<GenerateRobolectricPropertiesTask> {
  override fun execute(task: GenerateRobolectricPropertiesTask) {
    task.group = "compose preview"
    task.description = "Generate package-level robolectric.properties for composePreviewRender"
    task.useConsumerApplication.set(extension.useConsumerApplication)
    AndroidPreviewSupport.wireSdkInputs(task, extension.sdkVersion, consumerCompileSdk)
    task.outputDir.set(robolectricPropertiesDir)
  }
}
