package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.specs.Spec

/** Matches the variant's resource-processing and unit-test-config generation tasks. */
internal class CapVariantTaskSpec(
  private val capVariant: String,
) : Spec<Task> {
  /**
   * Names must match exactly; with capVariant "Debug" these are processDebugResources and
   * generateDebugUnitTestConfig.
   */
  override fun isSatisfiedBy(task: Task): Boolean =
    task.name in listOf("process${capVariant}Resources", "generate${capVariant}UnitTestConfig")
}
