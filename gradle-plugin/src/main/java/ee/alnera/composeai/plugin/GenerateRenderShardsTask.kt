/*
 * Writes one JUnit test class per shard into the renderer package under outputDir. Each class runs
 * under Robolectric's parameterized runner, and its rows are its shard of the default lane plus
 * its shard of the APP lane.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.DefaultTask
import org.gradle.api.file.DirectoryProperty
import org.gradle.api.provider.Property
import org.gradle.api.tasks.Input
import org.gradle.api.tasks.OutputDirectory
import org.gradle.api.tasks.TaskAction

/**
 * Generates `RobolectricRenderTest_Shard<i>` Java sources, one per shard; shard i renders the
 * rows that `PreviewManifestLoader.loadShard(i, shards)` assigns to it in both lanes.
 */
abstract class GenerateRenderShardsTask : DefaultTask() {
  @get:Input abstract val shards: Property<Int>
  @get:OutputDirectory abstract val outputDir: DirectoryProperty

  @TaskAction
  fun generate() {
    val dir = outputDir.get().dir("ee/alnera/composeai/renderer").asFile
    // The package folder is emptied first, so lowering the shard count leaves no shard classes
    // from an earlier run.
    dir.deleteRecursively()
    dir.mkdirs()
    val n = shards.get()
    // For example, shards = 3 writes Shard0, Shard1 and Shard2, each calling loadShard(i, 3); zero
    // or a negative count writes no class.
    for (i in 0 until n) {
      val name = "RobolectricRenderTest_Shard$i"
      // trimMargin removes everything up to and including each leading '|'; $name, $i and $n are
      // Kotlin templates filled in before the text is written.
      dir.resolve("$name.java").writeText(
        """
        |package ee.alnera.composeai.renderer;
        |
        |@org.junit.runner.RunWith(org.robolectric.ParameterizedRobolectricTestRunner.class)
        |public class $name extends RobolectricRenderTestBase {
        |  public $name(RenderPreviewEntry preview, java.util.List<Object> previewArgs) {
        |    super(preview, previewArgs);
        |  }
        |
        |  @org.robolectric.ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        |  public static java.util.List<Object[]> previews() {
        |    java.util.List<Object[]> rows = new java.util.ArrayList<>(PreviewManifestLoader.loadShard($i, $n));
        |    rows.addAll(PreviewManifestLoader.loadShard($i, $n, PreviewManifestLoader.Lane.APP));
        |    return rows;
        |  }
        |}
        |""".trimMargin()
      )
    }
  }
}
