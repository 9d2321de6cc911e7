package ee.alnera.composeai.plugin

import org.gradle.api.Transformer
import org.gradle.api.file.FileTree

/** Maps a `GenerateRenderShardsTask` to its output dir as a FileTree. */
internal object ShardOutputTreeTransformer : Transformer<FileTree, GenerateRenderShardsTask> {
  /**
   * The tree is derived from the task's output dir, so consumers take on a dependency on the shard
   * task.
   */
  override fun transform(it: GenerateRenderShardsTask): FileTree = it.outputDir.asFileTree
}
