/*
 * Configures GenerateRenderShardsTask with the shard count and the output directory
 * shardSourcesDir. The description embeds the count, so e.g. 4 reads "Generate 4
 * RobolectricRenderTest_Shard subclasses".
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.file.Directory
import org.gradle.api.provider.Provider

internal class GenerateShardsConfigurer(
  private val shardCount: Int,
  private val shardSourcesDir: Provider<Directory>,
) : Action<GenerateRenderShardsTask> {
  override fun execute(task: GenerateRenderShardsTask) {
    task.group = "compose preview"
    task.description = "Generate $shardCount RobolectricRenderTest_Shard subclasses"
    task.shards.set(shardCount)
    task.outputDir.set(shardSourcesDir)
  }
}
