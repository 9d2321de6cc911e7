package ee.alnera.composeai.plugin

import org.gradle.api.Task
import org.gradle.api.specs.Spec

/**
 * `dependsOn` predicate: true iff the task is the variant's
 * `process<V>Resources` or `generate<V>UnitTestConfig` task.
 */
internal class ResourceTaskSpec(
    private val capVariant: String,
) : Spec<Task> {
    /**
     * Exact name match; for example capVariant "Debug" accepts only processDebugResources and
     * generateDebugUnitTestConfig.
     */
    override fun isSatisfiedBy(task: Task): Boolean {
        val candidateNames =
            listOf(
                "process${capVariant}Resources",
                "generate${capVariant}UnitTestConfig",
            )
        return candidateNames.contains(task.name)
    }
}
