package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.specs.Spec

/** Matches the `generate<Variant>UnitTestConfig` task of the given variant. */
internal class UnitTestConfigSpec(private val capVariant: String) : Spec<Task> {
  /**
   * Exact name match; for variant "Debug" it matches `generateDebugUnitTestConfig`, so the caller
   * must capitalise the variant.
   */
  override fun isSatisfiedBy(task: Task) = task.name == "generate${capVariant}UnitTestConfig"
}
