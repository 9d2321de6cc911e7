/*
 * Configures the JavaCompile task that compiles the shard subclasses written by
 * GenerateRenderShardsTask into shardClassesDir against resolvedClasspath, with Java release 17.
 * The task runs after the generator and the unitTestConfigProducer tasks. It also runs after the
 * named screenshot-test compiles when screenshotTestEnabled is set, and after the local renderer's
 * Kotlin compile when useLocalRenderer is set.
 */
package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.Task
import org.gradle.api.file.Directory
import org.gradle.api.file.FileCollection
import org.gradle.api.provider.Provider
import org.gradle.api.tasks.TaskCollection
import org.gradle.api.tasks.TaskProvider
import org.gradle.api.tasks.compile.JavaCompile

/**
 * Compiles only the generated shard subclasses from [GenerateRenderShardsTask] against the
 * resolved classpath.
 */
internal class CompileShardsConfigurer(
  private val generateShardsTask: TaskProvider<GenerateRenderShardsTask>,
  private val resolvedClasspath: FileCollection,
  private val shardClassesDir: Provider<Directory>,
  private val unitTestConfigProducer: TaskCollection<Task>,
  private val screenshotTestEnabled: Boolean,
  private val project: Project,
  private val useLocalRenderer: Boolean,
  private val capVariant: String,
  private val screenshotCompileTaskNames: List<String>,
) : Action<JavaCompile> {
  override fun execute(task: JavaCompile) {
    task.group = "compose preview"
    task.description = "Compile generated shard test subclasses"
    // The only source is the generator's output, mapped through ShardOutputTreeTransformer;
    // Provider.map keeps this lazy until the task runs.
    task.source(generateShardsTask.map(ShardOutputTreeTransformer))
    task.classpath = resolvedClasspath
    task.destinationDirectory.set(shardClassesDir)
    task.options.release.set(17)
    task.dependsOn(generateShardsTask)
    task.dependsOn(unitTestConfigProducer)
    if (screenshotTestEnabled) {
      // Depend on the screenshot-test compile tasks; a TaskCollection so the dep resolves lazily.
      task.dependsOn(
        project.tasks.matching(CompileShardsScreenshotTaskSpec(screenshotCompileTaskNames)),
      )
    }
    if (useLocalRenderer) {
      // The task path is built from capVariant, e.g. capVariant "Debug" gives
      // ":renderer-android:compileDebugKotlin", and that task must exist in that project.
      task.dependsOn(":renderer-android:compile${capVariant}Kotlin")
    }
  }
}
