package ee.alnera.composeai.plugin

import org.gradle.api.Action
import org.gradle.api.Project
import org.gradle.api.artifacts.Configuration

/**
 * Adds the Kotlin Build Tools API impl + the Compose compiler plugin to the
 * given configurations, with versions pinned to the consumer's Kotlin version.
 * Runs in `afterEvaluate`.
 */
internal class BtaConfigurationsAction(
    private val project: Project,
    private val btaImplConfig: Configuration,
    private val btaPluginConfig: Configuration,
) : Action<Project> {
    override fun execute(p: Project) {
        // Resolving in afterEvaluate lets the consumer's Kotlin plugin be applied first.
        val consumerKotlinVersion =
            ComposePreviewTasks
                .resolveConsumerKotlinVersion(project)
        // The artifacts use the consumer's Kotlin version so the compiler matches the project's
        // own Kotlin.
        project.dependencies.add(
            btaImplConfig.name,
            "org.jetbrains.kotlin:kotlin-build-tools-impl:$consumerKotlinVersion",
        )
        // The Compose compiler plugin must match the Kotlin compiler version, so it uses the same
        // resolved version.
        project.dependencies.add(
            btaPluginConfig.name,
            "org.jetbrains.kotlin:kotlin-compose-compiler-plugin-embeddable:$consumerKotlinVersion",
        )
    }
}
